package com.uc.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uc.master.util.LocaleUtils;
import com.ucweb.master.R;

/**
 * 海报页面，按屏幕高度比例摆放logo、标题、应用商店和版权图片
 *
 */
public class PosterPage extends FrameLayout
{
    /** 大logo*/
    private ImageView logoImage;
    
    /** logo的宽高和距顶部距离根据view高度按比例调整*/
    private FrameLayout.LayoutParams logoParams;

    /** 标题图片*/
    private ImageView titleImage;
    
    private FrameLayout.LayoutParams titleParams;
    
    /** 应用商店图片*/
    private ImageView storeImage;
    
    private FrameLayout.LayoutParams storeParams;

    /** 底部版权图片*/
    private ImageView copyrightImage;
    
    private FrameLayout.LayoutParams copyrightParams;

    public PosterPage(Context context)
    {
        super(context);
        logoImage = new ImageView(context);
        // The four LayoutParams objects are kept as fields and passed to addView. onMeasure
        // changes these same objects, so its values apply to the children in the same measure
        // pass.
        logoParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        titleImage = new ImageView(context);
        titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        storeImage = new ImageView(context);
        storeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        copyrightImage = new ImageView(context);
        copyrightParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(logoImage, logoParams);
        addView(titleImage, titleParams);
        addView(storeImage, storeParams);
        addView(copyrightImage, copyrightParams);
        
        Resources resources = getResources();
        logoImage.setImageDrawable(resources.getDrawable(R.drawable.big_logo));
        titleImage.setImageDrawable(resources.getDrawable(LocaleUtils.isChinese() ? R.drawable.poster_title_cn : R.drawable.poster_title));
        storeImage.setImageDrawable(resources.getDrawable(R.drawable.app_store));
        copyrightImage.setImageDrawable(resources.getDrawable(R.drawable.copy_right));
        setBackgroundColor(Color.WHITE);
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only the logo gets an explicit width, equal to its height. The other images keep
        // WRAP_CONTENT widths.
        logoParams.width = (int) (height * 0.2078f);
        logoParams.height = logoParams.width;
        logoParams.topMargin = (int) (height * 0.169f);
        titleParams.topMargin = (int) (height * 0.4434f);
        titleParams.height = (int) (height * 0.0977f);
        storeParams.height = (int) (height * 0.0233f);
        storeParams.bottomMargin = (int) (height * 0.1132f);
        copyrightParams.height = (int) (height * 0.0341f);
        copyrightParams.bottomMargin =  (int) (height * 0.0574f);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * On detach the page removes all its children and drops its four image references. The
     * LayoutParams fields are kept.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllViews();
        logoImage = null;
        titleImage = null;
        storeImage = null;
        copyrightImage = null;
    }
}
