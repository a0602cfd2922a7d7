/*
 * Checks that ThemeResources, with a resolver that reads from "theme/default" and supplies no
 * colour state lists, returns a vector drawable with an intrinsic width of 24 for one resource id
 * and null for an id it has no entry for.
 */
package com.ucweb.ui.drawable2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.ui.vector.VectorShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeResourcesTest {
    static final class Theme extends DrawableResolver {
        @Override
        public String getResourceDir() {
            return "theme/default";
        }

        @Override
        protected ColorStateList createColorStateList(int resId) {
            return null;
        }
    }

    @Test
    public void vectorIdResolvesToItsPlaceholder() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The shared instance comes from InstanceRegistry, and AppContext must be initialised
        // first so it has a context.
        final ThemeResources theme = InstanceRegistry.getOrCreate(ThemeResources.class);
        theme.setDelegate(new Theme());

        final Drawable icon = theme.getDrawable(1361174163);
        assertTrue(icon instanceof VectorShapeDrawable);
        assertEquals(24, icon.getIntrinsicWidth());
        // An id the resolver has no entry for must give null rather than an exception.
        assertNull(theme.getDrawable(0x5fffffff));
    }
}
