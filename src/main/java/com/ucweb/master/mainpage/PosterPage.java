package com.ucweb.master.mainpage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.R;
import com.ucweb.master.root2.LocaleHelper;
import com.ucweb.master.ui.view.SnowLandView;

public class PosterPage extends FrameLayout {
  private ImageView iconView;
  private ImageView titleView;
  private ImageView downloadView;
  private TextView releasedText;
  private ImageView copyrightView;
  private SnowLandView snowView;

  private LinearLayout bottomLayout;

  private FrameLayout.LayoutParams iconParams;
  private FrameLayout.LayoutParams titleParams;
  private FrameLayout.LayoutParams bottomParams;
  private FrameLayout.LayoutParams copyrightParams;

  public PosterPage(Context context) {
    super(context);

    iconView = new ImageView(context);
    iconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);

    titleView = new ImageView(context);
    titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);

    downloadView = new ImageView(context);

    releasedText = new TextView(context);
    releasedText.setGravity(Gravity.CENTER_VERTICAL);

    bottomLayout = new LinearLayout(context);
    bottomLayout.setGravity(Gravity.CENTER);
    // The bottom row spans the full width and centres its two children, and each child fills the
    // row's height.
    bottomParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
        LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    bottomLayout.addView(downloadView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.FILL_PARENT));
    bottomLayout.addView(releasedText, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.FILL_PARENT));

    copyrightView = new ImageView(context);
    copyrightParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

    snowView = new SnowLandView(context);

    addView(iconView, iconParams);
    addView(titleView, titleParams);
    addView(bottomLayout, bottomParams);
    addView(copyrightView, copyrightParams);
    // FrameLayout draws children in the order they were added. The snow view is added last and
    // fills the parent, so it is drawn above every other child.
    addView(snowView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
        LayoutParams.FILL_PARENT));

    Resources r = getResources();

    // icon
    iconView.setImageDrawable(r.getDrawable(R.drawable.poster_icon));

    // title
    InstanceRegistry.get(LocaleHelper.class);
    // The title image depends on the locale: the _cn drawable is used when
    // LocaleHelper.isChinese() is true, and the default drawable otherwise.
    titleView.setImageDrawable(r.getDrawable(LocaleHelper.isChinese() ? R.drawable.poster_title_cn
        : R.drawable.poster_title));

    // app store
    downloadView.setImageDrawable(r.getDrawable(R.drawable.app_store));
    releasedText.setText(r.getString(R.string.exclusive_released));
    releasedText.setTextColor(r.getColor(R.color.white));

    // copyright
    copyrightView.setImageDrawable(r.getDrawable(R.drawable.copy_right));

    // background
    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
        new int[] { r.getColor(R.color.poster_top_bg),
            r.getColor(R.color.poster_bottom_bg) });
    setBackgroundDrawable(drawable);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = MeasureSpec.getSize(heightMeasureSpec);

    // All sizes are fractions of the measured height. For a height of 1000 px the icon is 207 px
    // square with a 169 px top margin, and the title sits 443 px down and is 97 px tall.
    iconParams.width = (int) (height * 0.2078f);
    iconParams.height = iconParams.width;
    iconParams.topMargin = (int) (height * 0.169f);

    titleParams.topMargin = (int) (height * 0.4434f);
    titleParams.height = (int) (height * 0.0977f);

    // For a height of 1000 px the bottom row is 23 px tall and sits 113 px above the bottom. Its
    // text is set to 90% of the row height, about 20.7 px, so it fits inside the row.
    bottomParams.height = (int) (height * 0.0233f);
    bottomParams.bottomMargin = (int) (height * 0.1132f);

    releasedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        bottomParams.height * 0.9f);

    copyrightParams.height = (int) (height * 0.0341f);
    copyrightParams.bottomMargin = (int) (height * 0.0574f);

    // These are the same param objects that were passed to addView, so changing their fields takes
    // effect in this pass. super.onMeasure must run after the changes.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    removeAllViews();
    iconView = null;
    titleView = null;
    downloadView = null;
    copyrightView = null;
  }
}
