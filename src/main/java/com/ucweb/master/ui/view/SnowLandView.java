/*
 * Draws a still winter scene: a snow-ground bitmap along the bottom, a snowman drawn at
 * three-quarter size, and optionally 25 flakes. The ground shows only its top half until
 * showFullLand is called, and the snowman's height depends on which part is shown. Flakes are
 * created with speed 0 and are only drawn, never updated, so nothing moves. The setters invalidate
 * the view to redraw it.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.ucweb.base.AppEnv;
import com.ucweb.master.R;
import com.ucweb.master.particles.Particle;
import com.ucweb.ui.layout.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的一个画了雪地和雪人的view, 同时还带有显示飘雪的功能.
 */
public class SnowLandView extends View {

    /**
     * Decoded during field initialisation, which runs before the constructor body, using this
     * view's resources.
     */
    private Bitmap snowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snowing);
    private Bitmap landBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snow_land);
    private Bitmap snowmanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snowman);

    private List<Particle> flakes; //飘雪的list

    private boolean partialLand = true;
    /**
     * The default left edge of the snowman: 30, converted to pixels by DensityUtils.
     */
    private int snowmanX = Math.round(DensityUtils.toPixels(30));
    private boolean landFullWidth = true;

    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    public SnowLandView(Context context) {
        this(context, true);
    }

    public SnowLandView(Context context, boolean showFlake) {
        super(context);

        final int screenWidth = AppEnv.getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = AppEnv.getResources().getDisplayMetrics().heightPixels;
        if (showFlake) {
            flakes = new ArrayList<Particle>();
            for (int i = 0; i < 25; i++) {
                // The scale here ranges from 0.5 to 2.0, and the alpha formula reaches its floor
                // of 30 for scales above about 1.82.
                float flakeScale = Math.max(1f * 2.f * Particle.random.nextFloat(), 0.5f); // 缩放
                int alpha = Math.max((255 - (int) ((flakeScale - 0.5) / 1.5 * 255)), 30); // 透明度
                flakes.add(new Particle(Particle.random.nextFloat() * screenWidth, Particle.random.nextFloat() * screenHeight, 0, flakeScale, alpha, snowBitmap));
            }
        }
    }

    public final void showFullLand() {
        // This change is one-way, since nothing turns partial mode back on; it redraws only on the
        // first call.
        if (partialLand) {
            partialLand = false;
            invalidate();
        }
    }

    public final void setSnowmanX(int x) {
        if (snowmanX != x) {
            this.snowmanX = x;
            invalidate();
        }
    }

    /**
     * isFullWidth decides whether the new ground bitmap is stretched to the view's width or drawn
     * at its own width.
     */
    public void setSnowLandImageId(int id, boolean isFullWidth) {
        landBitmap = BitmapFactory.decodeResource(getResources(), id);
        landFullWidth = isFullWidth;
        invalidate();
    }

    public final int getVisibleLandHeight() {
        // Two-thirds of the bitmap's height whatever the mode; for example, a 300 px bitmap gives
        // 200.
        return (int) (landBitmap.getHeight() * 2f/3f);
    }

    @Override
    protected void onDraw(Canvas c) {
        int width = getWidth();
        int height = getHeight();

        // 雪地, partialLand时仅显示上半部分
        srcRect.top = 0;
        srcRect.left = 0;
        srcRect.right = landBitmap.getWidth(); //不拉伸
        // In partial mode the top half of the source is drawn at its own height against the bottom
        // edge; for example, a 300 px bitmap gives a 150 px strip.
        srcRect.bottom = partialLand ? landBitmap.getHeight() / 2 : landBitmap.getHeight();

        dstRect.left = 0;
        dstRect.top = height - (partialLand ? (landBitmap.getHeight()/ 2) : landBitmap.getHeight());
        // The ground is stretched horizontally only when landFullWidth is set.
        dstRect.right = landFullWidth ? width : landBitmap.getWidth();
        dstRect.bottom = height;

        c.drawBitmap(landBitmap, srcRect,dstRect, null);

        // 雪人的位置在左方
        int snowmanX = this.snowmanX;
        // In partial mode the snowman's base sits at the view's bottom edge. With the full ground
        // it is lifted by half the ground's height.
        int snowmanY = height - snowmanBitmap.getHeight() - (partialLand ? 0 : landBitmap.getHeight() / 2); //居于地面之上
        c.save();
        // Scaling about the bottom-left corner shrinks the snowman to 75% while keeping its base
        // and left edge in place. save and restore keep this scale from affecting the flakes drawn
        // afterwards.
        c.scale(0.75f, 0.75f, snowmanX, snowmanY + snowmanBitmap.getHeight());
        c.drawBitmap(snowmanBitmap, snowmanX, snowmanY, null);
        c.restore();

        if (flakes != null) {
            for (Particle flake : flakes) {
                flake.draw(c);
            }
        }
    }
}
