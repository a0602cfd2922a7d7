/*
 * Builds a title bar in code: a left row holding an image button and a title, pinned to the left
 * edge, and a right row pinned to the right edge that callers fill through addRightView. Each
 * constructor runs the same initViews, and the setters afterwards change the title text, the
 * button image or the button size.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;

public class PageTopContainer extends FrameLayout {
    private LinearLayout leftContainer = null;
    private LinearLayout rightContainer = null;

    private ImageView leftButton = null;

    private TextView titleView = null;

    public PageTopContainer(Context context) {
        super(context);
        initViews(context);
    }

    public PageTopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PageTopContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Both rows fill the bar's height and center their children vertically; the right row gets
     * equal horizontal padding from one dimension resource.
     */
    private void initViews(Context context) {
        Resources res = getResources();
        leftContainer = new LinearLayout(context);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        leftContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        rightContainer = new LinearLayout(context);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        int margin = (int) res.getDimension(R.dimen.page_top_rightx_padding);
        rightContainer.setPadding(margin, 0, margin, 0);
        rightContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        leftButton = new ImageView(context);
        // Not clickable, so the image itself takes no touches; callers reach the left row through
        // getLeftContainer.
        leftButton.setClickable(false);
        int buttonWidth = (int) res.getDimension(R.dimen.page_top_button_width);
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(buttonWidth,
                LayoutParams.WRAP_CONTENT);
        buttonLP.leftMargin = (int) res.getDimension(R.dimen.page_top_button_margin_left);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleLP.leftMargin = (int) res.getDimension(R.dimen.page_top_text_margin_left);
        // Pixel unit, since getDimension already returns pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                res.getDimension(R.dimen.page_top_text_size));

        leftContainer.addView(leftButton, buttonLP);
        leftContainer.addView(titleView, titleLP);
        // The left row is added first, so where the two rows overlap on a narrow bar the right row
        // draws on top.
        addView(leftContainer);
        addView(rightContainer);

        // No background by default, and the title text starts white.
        setBackgroundDrawable(null);
        titleView.setTextColor(getResources().getColor(R.color.white));
    }
    public final View getLeftContainer() {
        return leftContainer;
    }

    public final TextView getTitleView() {
        return titleView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Edits the LinearLayout params the button got in initViews; pass pixel sizes or a
     * LayoutParams constant such as WRAP_CONTENT.
     */
    public void setLeftButtonSize(int width, int height) {
        leftButton.getLayoutParams().width = width;
        leftButton.getLayoutParams().height = height;
    }

    public void setLeftButtonDrawable(Drawable drawable) {
        leftButton.setImageDrawable(drawable);
    }

    public final void addRightView(View view) {
        rightContainer.addView(view);

    }
}
