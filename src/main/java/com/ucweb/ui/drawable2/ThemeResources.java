package com.ucweb.ui.drawable2;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.ucweb.core.BaseComponent;

public final class ThemeResources extends BaseComponent {

    protected ThemeResources() {
        initialize();
    }

    private DrawableResolver delegate;

    public final void setDelegate(DrawableResolver delegate) {
        // Identity comparison: setting the same resolver again neither clears its cache nor
        // notifies.
        if(this.delegate != delegate) {
            if(this.delegate != null)
                this.delegate.clearCache();
            this.delegate = delegate;
            notifyChanged();
        }
    }

    /**
     * get one drawable from the theme resource
     * 
     * @param resId resource id
     * @return drawable, or null if it can't be resolved
     */
    public final Drawable getDrawable(int resId) {
        // A delegate must have been set first; -1 is passed for both size hints.
        return delegate.getDrawable(resId, -1, -1);
    }

    /** The default color of the theme's color list for resId (0 when the theme has none). */
    public final int getColor(int resId) {
        return delegate.getColorStateList(resId).getDefaultColor();
    }

    public final ColorStateList getPrimaryColor() {
        return delegate.getColorStateList(1125845293);
    }

}
