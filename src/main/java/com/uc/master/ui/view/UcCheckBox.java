/*
 * A checkbox made from an image and a text label in a horizontal row, with the image on the left
 * or the right as chosen at construction. The whole row takes focus and clicks, and performClick
 * flips the state. setChecked swaps the image and notifies the CheckStateListener only on a real
 * change. The label stays hidden until setText gets non-empty text.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;

public class UcCheckBox extends LinearLayout implements Checkable {
    public static final int POS_LEFT = 1;

    public static final int POS_RIGHT = 2;

    /**
     * Shared by all instances; every constructor reloads it and the two other defaults from
     * resources before calling init, which reads them.
     */
    private static int defaultButtonSize = 0;

    private static int defaultTextSize = 0;

    private static int defaultTextSpacing = 0;

    private ImageView checkImage;

    private TextView labelView;

    private boolean checked;

    private int layoutMode;

    /**
     * Both start at 0 and setButtonSize compares against them, so the first call from init, whose
     * width is WRAP_CONTENT (-2), always applies.
     */
    private int buttonWidth;

    private int buttonHeight;
    
    private int textSpacing;

    private CheckStateListener listener;
    
    public UcCheckBox(Context context) {
        super(context);
        Resources res = getResources();
        defaultButtonSize = (int) res.getDimension(R.dimen.check_box_button_size);
        defaultTextSize = (int) res.getDimension(R.dimen.check_box_text_size);
        defaultTextSpacing = (int) res.getDimension(R.dimen.check_box_text_spacing);
        init(context, POS_LEFT);
    }

    public UcCheckBox(Context context, int layoutMode) {
        super(context);
        Resources res = getResources();
        defaultButtonSize = (int) res.getDimension(R.dimen.check_box_button_size);
        defaultTextSize = (int) res.getDimension(R.dimen.check_box_text_size);
        defaultTextSpacing = (int) res.getDimension(R.dimen.check_box_text_spacing);
        init(context, layoutMode);
    }

    public UcCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        defaultButtonSize = (int) res.getDimension(R.dimen.check_box_button_size);
        defaultTextSize = (int) res.getDimension(R.dimen.check_box_text_size);
        defaultTextSpacing = (int) res.getDimension(R.dimen.check_box_text_spacing);
        init(context, POS_LEFT);
    }

    public UcCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();
        defaultButtonSize = (int) res.getDimension(R.dimen.check_box_button_size);
        defaultTextSize = (int) res.getDimension(R.dimen.check_box_text_size);
        defaultTextSpacing = (int) res.getDimension(R.dimen.check_box_text_spacing);
        init(context, POS_LEFT);
    }

    private void init(Context context, int layoutMode) {
        checked = false;
        this.layoutMode = layoutMode;

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setClickable(true);

        checkImage = new ImageView(context);
        // Children neither focus nor click, so touches land on the row and reach performClick.
        checkImage.setFocusable(false);
        checkImage.setClickable(false);

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        labelView.setPadding(0, 0, 0, 0);
        labelView.setFocusable(false);
        labelView.setClickable(false);

        // The image goes on the side the mode names, and setTextSpacing sets the label margin that
        // faces it. Any other value adds no children, and setButtonSize then has no params to edit.
        if (this.layoutMode == POS_LEFT) {
            addView(checkImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
            addView(labelView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
        } else if (this.layoutMode == POS_RIGHT) {
            addView(labelView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            addView(checkImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
        }

        // Width wraps the drawable and height is the default size; this must follow the addView
        // calls, which create the params it edits.
        setButtonSize(LayoutParams.WRAP_CONTENT, defaultButtonSize);

        setTextSpacing(defaultTextSpacing);
        // Hidden so a box without text takes no room beside the image.
        labelView.setVisibility(View.GONE);

        updateCheckImage();
    }

    public void setButtonSize(int width, int height) {
        if (buttonWidth != width || buttonHeight != height) {
            buttonWidth = width;
            buttonHeight = height;
            checkImage.getLayoutParams().width = width;
            checkImage.getLayoutParams().height = height;
        }
    }

    public void setText(String text) {
        // Null or empty text is ignored: the label keeps its earlier text and visibility, so this
        // cannot hide it again.
        if (!TextUtils.isEmpty(text)) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(text);
        }
    }

    public void setTextSpacing(int spacing) {
        // textSpacing starts at 0, so a spacing of 0 is skipped and the margin keeps its zero
        // value.
        if (textSpacing != spacing) {
            textSpacing = spacing;
            if (layoutMode == POS_LEFT) {
                ((LinearLayout.LayoutParams) labelView.getLayoutParams()).leftMargin = spacing;
            } else if (layoutMode == POS_RIGHT) {
                ((LinearLayout.LayoutParams) labelView.getLayoutParams()).rightMargin = spacing;
            }
        }
    }

    public void setTextColor(int color) {
        labelView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        labelView.setTextSize(unit, size);
    }

    @Override
    public void setChecked(boolean check) {
        // Setting the same state again changes nothing and fires no callback.
        if (checked != check) {
            checked = check;
            updateCheckImage();
            if (listener != null) {
                listener.onCheckStateChanged(checked);
            }
        }
    }

    private void updateCheckImage() {
        Resources res = getContext().getResources();
        // Loads the drawable anew on each state change.
        checkImage.setImageDrawable(res.getDrawable(checked ? R.drawable.checkbox_checked
                : R.drawable.checkbox_uncheck));
    }
    

    
    public void setOnCheckStateChangedListener(CheckStateListener l) {
        this.listener = l;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick, so an OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }

    public void setSingleLine(boolean b) {
        labelView.setSingleLine(b);
    }
}
