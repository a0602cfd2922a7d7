/*
 * Robolectric tests for two custom views: that UcCheckBox tells its listener only about real
 * changes, and that a UcLevelCrumbsView crumb reports its path when tapped. Both tests record
 * listener calls in the changes list, which JUnit creates anew for each test along with the test
 * instance.
 */
package com.ucweb.master.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.master.ui.theme.DefaultTheme;
import com.ucweb.master.ui.theme.ThemeProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UcViewsTest {
    private Activity activity;
    private final List<Boolean> changes = new ArrayList<Boolean>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.attach(activity);
        ThemeProvider.getTheme().setDelegate(DefaultTheme.INSTANCE);
    }

    @After
    public void tearDown() {
        AppContext.detach();
        AppContext.release();
    }

    @Test
    public void tapTogglesAndTellsTheListenerOnlyOfRealChanges() {
        UcCheckBox box = new UcCheckBox(activity);
        box.setOnCheckStateChangedListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(UcCheckBox v, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        // The first tap turns the box on and reports true.
        box.performClick();
        assertTrue(box.isChecked());
        // Setting the state it already has is not a change, so no callback is added.
        box.setChecked(true);
        // The second tap turns the box off, so the record ends with exactly one true and one
        // false.
        box.performClick();
        assertEquals("[true, false]", changes.toString());
    }

    @Test
    public void tappedCrumbReportsItsPath() {
        UcLevelCrumbsView crumbs = new UcLevelCrumbsView(activity);
        crumbs.setOnLevelItemClickListener(new OnLevelItemClickListener() {
            @Override
            public void onSelected(String path) {
                changes.add(path.equals("/sdcard"));
            }
        });
        // "Phone" is the text of the root crumb of the path /sdcard/Music.
        crumbs.setPath("/sdcard/Music", "Phone");
        // root crumb, separator, "sdcard", separator, "Music" (the last one is not clickable)
        android.view.ViewGroup row = (android.view.ViewGroup) crumbs.getChildAt(0);
        assertEquals("sdcard", ((TextView) row.getChildAt(2)).getText().toString());
        // Tapping the sdcard crumb must report the path up to that crumb, "/sdcard".
        row.getChildAt(2).performClick();
        assertEquals("[true]", changes.toString());
    }
}
