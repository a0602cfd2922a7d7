/*
 * Builds a list row in code: a fixed-size icon, a text column with title and subtitle, and a
 * fixed-size restore button at the end. Every size is given as a plain number, passed through
 * DensityUtils.toPixels and rounded to whole pixels. The setters only push values into these child
 * views, and the button's behavior comes entirely from the listener passed to setButtonListener.
 */
package com.ucweb.master.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.view.ProImageView;

final class RecycleItemView extends LinearLayout {
    private ProImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private Button restoreButton;
    final RecycleAdapter adapter;

    public RecycleItemView(RecycleAdapter adapter, Context context) {
        super(context);
        
        this.adapter = adapter;

        Resources r = getResources();

        setOrientation(HORIZONTAL);
        // The same padding goes on all four sides.
        int defaultPadding = Math.round(DensityUtils.toPixels(5));
        setPadding(defaultPadding, defaultPadding, defaultPadding,defaultPadding);
        
        setGravity(Gravity.CENTER_VERTICAL);

        // icon view
        iconView = new ProImageView(context);
        // The icon is square, with equal width and height.
        int iconWidth = Math.round(DensityUtils.toPixels(40));
        int iconHeight = Math.round(DensityUtils.toPixels(40));

        LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(
                iconWidth, iconHeight);

        addView(iconView, ivlp);

        // title & summary
        LinearLayout contentLl = new LinearLayout(context);
        contentLl.setOrientation(VERTICAL);
        
        // Width 0 with weight 1 makes the text column take whatever width the icon and button
        // leave, so long titles do not push the button out of the row.
        LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        // Leaves a gap between the icon and the text.
        llLp.leftMargin = Math.round(DensityUtils.toPixels(5));
        addView(contentLl, llLp);

        titleView = new TextView(context);
        // setTextSize with a plain float uses sp units, so these two labels follow the user's font
        // scale.
        titleView.setTextSize(15);
        titleView.setTextColor(r.getColor(R.color.primary_textcolor));
        contentLl.addView(titleView);
        
        subtitleView = new TextView(context);
        subtitleView.setTextSize(12);
        subtitleView.setTextColor(r.getColor(R.color.secondary_textcolor));
        contentLl.addView(subtitleView);

        // button
        restoreButton = new Button(context);

        restoreButton.setGravity(Gravity.CENTER);
        restoreButton.setFocusable(true);
        restoreButton.setText(r.getString(R.string.recyle_restore_app_button));
        restoreButton.setTextColor(r.getColor(R.color.white));
        // The button text uses pixel units with a converted value, so unlike the labels above it
        // does not follow the font scale.
        restoreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(DensityUtils.toPixels(16)));

        restoreButton.setBackgroundColor(r.getColor(R.color.app_recycle_install_button_bg));

        // The button keeps a fixed width and height whatever its text.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                Math.round(DensityUtils.toPixels(68) ),
                Math.round(DensityUtils.toPixels(36)));
        llp.gravity = Gravity.RIGHT;
        addView(restoreButton, llp);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setIcon(Drawable icon) {
        iconView.setImage(icon);
    }

    public void setButtonListener(OnClickListener listener) {
        restoreButton.setOnClickListener(listener);
    }
}
