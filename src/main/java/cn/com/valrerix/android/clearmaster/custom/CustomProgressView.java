/*
 * Draws a light gray ring with a white ring over it, clipped to a pie slice running clockwise from
 * the top of the circle to the current angle. setProgress turns a percentage into an end angle and
 * an animation duration, then starts a ProgressAnimation. While that animation is attached, onDraw
 * takes the angle and the shown number from it; otherwise it uses the stored angle and progress.
 * An optional TextView receives the number on each draw, and stroke widths must be set by the
 * caller because initPaints leaves them at the Paint default.
 */
package cn.com.valrerix.android.clearmaster.custom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

/**
 * 自定义加载控件圆形
 */
public class CustomProgressView extends View {

  private Paint bgPaint;

  private Paint progressPaint;

  /**
   * End angle in degrees in canvas convention, clockwise from the positive x axis, so -90 is the
   * top of the circle and a full ring ends at 270.
   */
  private float angle = 90;

  private TextView percentView;

  private ProgressAnimation animation;

  /**
   * Last percentage given to setProgress, raised to at least 3; shown in percentView when no
   * animation is attached.
   */
  int progress;

  public CustomProgressView(Context context) {
    super(context);
    initPaints();
  }

  public CustomProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public CustomProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaints();
  }

  private void initPaints() {
    bgPaint = new Paint();
    bgPaint.setAntiAlias(true);
    bgPaint.setStyle(Paint.Style.STROKE);
    bgPaint.setColor(Color.LTGRAY);
    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setColor(Color.WHITE);
  }

  public void setBgStrokeWidth(int width) {
    bgPaint.setStrokeWidth(width);
  }

  public void setPrecentStrokeWidth(int width) {
    progressPaint.setStrokeWidth(width);
  }

  /**
   * onDraw clips to a non-rectangular Path, which hardware-accelerated canvases on older releases
   * do not support, so the view is drawn in a software layer.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  public void setProgress(int progress) {
    this.progress = progress;
    // Values below 3 are raised to 3, so a small progress still shows a visible sliver.
    if (this.progress < 3) {
      this.progress = 3;
    }
    // 45 ms per percent, capped at 1800 ms: progress 50 gives 2250, which is cut to 1800.
    int duration = this.progress * 45;
    if (duration > 1800) {
      duration = 1800;
    }
    // Integer arithmetic: progress 50 gives 18000/100 - 90 = 90, and the clamped minimum of 3
    // gives 1080/100 = 10, so -80.
    angle = (this.progress * 360) / 100 - 90;
    animation = new ProgressAnimation(CustomProgressView.this, CustomProgressView.this, angle, duration);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    super.startAnimation(animation);
    animation.setAnimationListener(new ProgressAnimationListener(this, this));
  }

  public void setPercentView(TextView v) {
    percentView = v;
  }

  @Override
  @SuppressLint("DrawAllocation")
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    // Half the height serves as center x, center y and radius, so the drawing assumes the view is
    // at least as wide as it is tall; rings use a radius 10 px smaller to leave room for the
    // stroke.
    int measuredWidth = this.getHeight() / 2;
    float sweepAngle;
    float x = measuredWidth;
    float y = x;
    canvas.drawCircle(x, y, measuredWidth - 10, bgPaint);
    float centerX = measuredWidth;
    float centerY = measuredWidth;
    if (getAnimation() != null) {
      sweepAngle = animation.getAngle();
    } else {
      sweepAngle = angle;
    }
    // Clip to the pie slice from the top of the circle to the current angle
    Path path = new Path();
    path.moveTo(centerX, centerY);
    path.lineTo((float) (centerX + centerX * Math.cos(-Math.PI / 2)),
        (float) (centerY + centerX * Math.sin(-Math.PI / 2)));
    path.lineTo((float) (centerX + centerX * Math.cos(sweepAngle * Math.PI / 180)),
        (float) (centerY + centerX * Math.sin(sweepAngle * Math.PI / 180)));
    path.close();
    RectF f = new RectF(centerX - centerX, centerY - centerY, centerX + centerX, centerY + centerX);
    // The arc sweeps sweepAngle + 90 degrees from the top, for example 180 degrees when the end
    // angle is 90, so together with the triangle it covers the whole slice.
    path.addArc(f, -90, sweepAngle - -90);
    canvas.clipPath(path);
    canvas.drawCircle(measuredWidth, measuredWidth, measuredWidth - 10, progressPaint);
    canvas.restore();
    if (this.percentView != null) {
      int p = this.progress;
      // During the animation the number comes from the animation, so the text counts up together
      // with the ring.
      if (getAnimation() != null) {
        p = animation.getProgress();
      }
      percentView.setText(p + "");

    }
  }
}
