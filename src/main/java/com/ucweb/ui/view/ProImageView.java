package com.ucweb.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ucweb.ui.flux.util.compat.ImageViewCompat;

/** The image view of the app's layouts, shown through the theme's drawables. */
public class ProImageView extends ImageViewCompat {

    public ProImageView(Context context) {
        super(context);
    }

    /** Layouts declare it, so the inflater needs this form. */
    public ProImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
