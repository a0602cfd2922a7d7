/*
 * Builds the lock-boost guide screen in code. A vertical root holds a weighted content frame above
 * a row of two equal buttons. The frame stacks a phone picture, a GuideInnerView and a centred
 * title with a half-size description. Sizes come from the screen's pixel width and height. Skip
 * sends ScreenLockFeature event 1 with key 1020 set to 0, and start sends event 7 with 1020 set to
 * 1. For inner messages, onEvent goes back and, when its param has 1020 equal to 1, attaches and
 * activates ScreenLockFeature.
 */
package com.ucweb.master.screenlockboost;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.stats.StatReporter;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.main.MainController;
import com.ucweb.master.main.ScreenLockFeature;
import com.ucweb.master.ui.drawable.ButtonDrawableFactory;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.ui.drawable.TintDrawable;

public class LockBoostGuidePage extends SceneViewBase {
    private LinearLayout rootLayout;
    private FrameLayout contentFrame;

    ImageView phoneImage;
    private LinearLayout buttonLayout;
    private View skipButton;
    private View startButton;



    public LockBoostGuidePage(Context context) {
	    super(context);
        Resources res = context.getResources();
	    final int width = res.getDisplayMetrics().widthPixels;

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        contentFrame = new GuideContentLayout(this, context);
        // Height 0 with weight 1 lets the content frame take all height left after the button row.
        contentFrame.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1f));

        /*
         * Phone image
         */

        res = context.getResources();
        int height = res.getDisplayMetrics().heightPixels;
        // Screens 480 px tall or less get a single line break between title and description
        // instead of a blank line.
        final boolean useSmallScreenImage = height <= 480;

        BitmapDrawable phoneDrawable = (BitmapDrawable) res.getDrawable(R.drawable.lockscreen_boost_phone);
	    // Width-to-height ratio of the bitmap, so the image keeps its aspect when only its height
	    // is chosen.
	    float scale = (float)phoneDrawable.getBitmap().getWidth() / phoneDrawable.getBitmap().getHeight();
        phoneImage = new ImageView(context);
	    // The phone is 50.5% of the screen height and its width follows the ratio; for a 1920 px
	    // screen and a 400x800 bitmap (ratio 0.5), that gives 969 px tall and 484 px wide, with a
	    // bottom margin of 92 px (4.82%).
	    int phoneHeight = (int) (height * 0.505f);
	    int phoneWidth = (int) (phoneHeight * scale);
	    FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(phoneWidth, phoneHeight, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
	    mParams.bottomMargin = (int)(height * 0.0482f);
        phoneImage.setLayoutParams(mParams);

        phoneImage.setImageDrawable(phoneDrawable);

        GuideInnerView contentInnerFrame = new GuideInnerView(this, context);
        contentInnerFrame.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView title = new TextView(context);
        /*
         * Text
         */
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.screenlock_boost_title_size));
        title.setTextColor(res.getColor(R.color.white));
        String titleString = res.getString(R.string.screenlock_boost_guide_title);
        String descString = res.getString(R.string.screenlock_boost_guide_detail);
        int newlineIndex;
        // The half-size span starts at newlineIndex; with a 2-character title, the small case
        // spans from the lone newline at index 2 on, while the large case starts at index 3, so
        // the first newline stays full size and the blank line and description shrink.
        if (useSmallScreenImage) {
        	newlineIndex = titleString.length();
        	titleString += "\n";
        } else {
        	newlineIndex = titleString.length() + 1;
        	titleString += "\n\n";
        }
        titleString += descString;
        SpannableString spannable = new SpannableString(titleString);
        spannable.setSpan(new RelativeSizeSpan(0.5f), newlineIndex, titleString.length(), 0);

        title.setGravity(Gravity.CENTER);
        title.setText(spannable);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        titleParams.topMargin = res.getDimensionPixelSize(R.dimen.screenlock_boost_title_margin_top);

        title.setLayoutParams(titleParams);

        // Later children draw on top, so the title sits over the inner view, which sits over the
        // phone image.
        contentFrame.addView(phoneImage);
        contentFrame.addView(contentInnerFrame);
        contentFrame.addView(title);

        /*
         * Buttons
         */

        int padding = (int)(width * 0.08f);


        // The padding is 8% of the screen width, for example 86 px on a 1080 px screen, used above
        // and below the row and at both sides.
        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    buttonLayoutParams.bottomMargin = padding;
	        buttonLayoutParams.topMargin = padding;
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setPadding(padding, 0, padding, 0);

        skipButton = createButton(context, true);
        startButton = createButton(context, false);
        // createButton sets LinearLayout params, so the cast holds; the left margin spaces the
        // start button from skip.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) startButton.getLayoutParams();
        params.leftMargin = padding;
        buttonLayout.addView(skipButton);
        buttonLayout.addView(startButton);

        /*
         * Layout
         */
        rootLayout.addView(contentFrame);
        rootLayout.addView(buttonLayout);

        addView(rootLayout);
        setBackgroundColor(res.getColor(R.color.white));

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Uses the same "skip" label that onEvent reports for outer messages.
                StatReporter.report("LockScreen.Info", "LockScreen.Guide", "skip");

                PooledMap params = PooledMap.obtain();
                // key 1020: whether lock boost gets enabled
                params.put(1020, 0);
                InstanceRegistry.getOrCreate(MainController.class).sendEvent(InstanceRegistry.getOrCreate(ScreenLockFeature.class), 1, params);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                StatReporter.report("LockScreen.Info", "LockScreen.Guide", "try");

                PooledMap params = PooledMap.obtain();
                params.put(101, 102);
                // 1020 set to 1 is the value onEvent checks before attaching and activating
                // ScreenLockFeature.
                params.put(1020, 1);
                InstanceRegistry.getOrCreate(MainController.class).sendEvent(InstanceRegistry.getOrCreate(ScreenLockFeature.class), 7, params);
            }
        });
    }

    /**
     * Returns a FrameLayout with centred single-line text; isDark true gives the skip style with a
     * plain drawable, and false gives the start style with a pressable drawable using normal and
     * pressed colours.
     */
    private static View createButton(Context context, boolean isDark) {
        Resources res = context.getResources();

        final int radius = res.getDimensionPixelSize(R.dimen.button_round_corner_small_size);

        TextView text = new TextView(context);
        text.setSingleLine();
        TintDrawable drawable;
        if (isDark) {
            text.setText(R.string.screenlock_boost_guide_skip_btn);
            text.setTextColor(res.getColor(R.color.screenlock_boost_light_btn_text));
            drawable = ButtonDrawableFactory.createPlain();
            drawable.setColor(res.getColor(R.color.screenlock_boost_imply_btn_bg_normal));
            // Only the skip button gets a 1 px stroke; both styles share the corner radius set
            // below.
            drawable.setStrokeWidth(1.0f);
        } else {
            text.setText(R.string.screenlock_boost_guide_start_btn);
            text.setTextColor(res.getColor(R.color.screenlock_boost_imply_btn_text));
            drawable = ButtonDrawableFactory.createPressable(R.color.screenlock_boost_imply_btn_bg_normal, R.color.screenlock_boost_imply_btn_bg_pressed);
        }
        drawable.setCornerSize(radius, radius);

        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        FrameLayout button = new FrameLayout(context);
        // Zero width with weight 1 makes the two buttons split the row equally, less the start
        // button's left margin.
        button.setLayoutParams(new LinearLayout.LayoutParams(
                0, res.getDimensionPixelSize(R.dimen.screenlock_boost_btn_height), 1));
        button.setBackgroundDrawable(drawable);

        button.addView(text);

        return button;
    }

    /**
     * Inner messages always go back first; outer messages only report a skip stat.
     */
    public final void onEvent(final boolean isOuterMessage, final PooledMap param) {
        if (!isOuterMessage) {
            MainController controller = InstanceRegistry.getOrCreate(MainController.class);
            controller.goBack();

            // getOrDefault yields -1 when the key is absent, so a missing 1020 never activates the
            // feature.
            if (param != null && PooledMap.getOrDefault(param, 1020, -1) == 1) {
                controller.attach(InstanceRegistry.getOrCreate(ScreenLockFeature.class));
                controller.activate(InstanceRegistry.getOrCreate(ScreenLockFeature.class));
            }
        } else {
            StatReporter.report("LockScreen.Info", "LockScreen.Guide", "skip");
        }
    }

}
