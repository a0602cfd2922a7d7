/*
 * Draws a ring chart of four storage shares, with the formatted total and a caption in its centre.
 * While totalAnimator runs, the animated cumulative values are turned into sweep angles and the
 * ring starts at totalAngle, so the slices spin and change size. Otherwise page.getCurrentPercents
 * supplies percents, and each slice gets a RingSegment laid out on the ring. Overlapping labels
 * are then separated in a pass over neighbouring segments, and leader lines with labels are drawn.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;
import com.ucweb.ui.flux.animation2.ValueAnimator;
import com.ucweb.ui.layout.DensityUtils;

final class StorageCircleView extends View {

  final StoragePage page;

  ValueAnimator totalAnimator;
  ValueAnimator[] valueAnimators;
  /**
   * These are cumulative angles used only while animating: slice i spans values[i+1] - values[i],
   * and the last slice takes what is left of 360.
   */
  float[] values;

  RingSegment[] segments;
  RingSegment[] sortedSegments;
  float totalAngle;
  private RectF bounds;

  private Paint arcPaint;
  private Paint linePaint;
  Paint textPaint;
  private float largeTextSize;
  private float smallTextSize;
  private GradientDrawable background;
  int maxLabelWidth;

  public StorageCircleView(StoragePage storagePage, Context context) {
    super(context);
    page = storagePage;
    bounds = new RectF();
    maxLabelWidth = 0;
    segments = new RingSegment[4];
    sortedSegments = new RingSegment[4];
    totalAngle = 0;
    values = new float[]{10, 25, 50, 90};
    valueAnimators = new ValueAnimator[4];
    Resources r = context.getResources();
    arcPaint = new Paint();
    arcPaint.setAntiAlias(true);
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setStrokeWidth(StoragePage.smallSpacing);
    arcPaint.setColor(r.getColor(R.color.white));
    arcPaint.setAlpha(155);
    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setColor(r.getColor(R.color.white));
    linePaint.setStrokeWidth(Math.max(Math.round(DensityUtils.toPixels(1.0F)), 1));
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setColor(r.getColor(R.color.white));
    textPaint.setTypeface(Typeface.create("Roboto-Thin", Typeface.NORMAL));
    largeTextSize = StoragePage.textSizeLarge;
    smallTextSize = StoragePage.textSizeSmall;
    textPaint.setTextSize(smallTextSize);
    background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{r.getColor(R.color.storage_circle_background_top), r
        .getColor(R.color.storage_circle_background_bottom)});
    setBackgroundDrawable(background);
    int i = 0;

    // RingSegment methods read prev and next without null checks, so the loop and the closing
    // links below must give every segment both neighbours.
    RingSegment segment = new RingSegment(storagePage, i, null);
    segments[i] = segment;
    i = 1;

    while (i < segments.length) {
      segments[i] = new RingSegment(storagePage, i, segment);
      segment = segments[i];
      i++;
    }
    // Close the chain into a ring.
    segments[0].prev = segments[3];
    segments[3].next = segments[0];
  }

  public float[] getValues() {
    return values;
  }

  public void startAnimation() {
    int idx = 0;
    for (idx = 0; idx < values.length; idx++) {
      float[] animationSpeed = {5f, 3f, 1.5f, 1f};
      if (valueAnimators[idx] == null) {
        // Animators are built only once, so their start values come from values at the first call.
        // Each runs one full turn over 2500 ms with its own interpolator setting, which makes the
        // cumulative values drift apart.
        valueAnimators[idx] = (ValueAnimator) ValueAnimator.ofFloat().setStartValue(values[idx]).setEndValue(values[idx] + 360)
            .setInterpolator(InterpolatorFactory.getPowerInOut(animationSpeed[idx], 2.0F)).setDuration(2500).setRepeatCount(0)
            .addListener(new SegmentAnimator(this, idx));
      }
    }

    if (totalAnimator == null) {
      totalAnimator = (ValueAnimator) ValueAnimator.ofFloat().setStartValue(0.0F).setEndValue(360.0F)
          .setInterpolator(InterpolatorFactory.getPowerInOut(1.5f, 2.5f)).setDuration(2500).setRepeatCount(0)
          .addListener(new TotalAnimator(this));
    }

    for (idx = 0; idx < 4; idx++) {
      valueAnimators[idx].start();
    }

    this.totalAnimator.start();
  }

  public void stopAnimation() {
    int idx = 0;
    // Needs startAnimation to have run first, because the animators are created there.
    for (idx = 0; idx < 4; idx++) {
      valueAnimators[idx].stop();
    }
    totalAnimator.stop();
  }

  void updateMaxLabelWidth() {
    // maxLabelWidth only grows and is truncated to whole pixels; it is measured at textPaint's
    // current size and becomes the length of every horizontal leader.
    for (String label : page.labels) {
      float width = textPaint.measureText(label);
      if (width > maxLabelWidth) {
        maxLabelWidth = (int) width;
      }
    }
  }

  @Override
  protected void onMeasure(int widgetWidthMeasureSpec, int widgetHeightMeasureSpec) {
    super.onMeasure(widgetWidthMeasureSpec, widgetHeightMeasureSpec);
    float divisor = 3.5f;
    int height = getDefaultSize(getSuggestedMinimumHeight(), widgetHeightMeasureSpec);
    int width = getDefaultSize(getSuggestedMinimumWidth(), widgetWidthMeasureSpec);
    // Example: 700 by 1000 gives a radius of 200 and bounds of 150, 300, 550, 700.
    float radius = ((float) Math.min(width, height)) / divisor;
    float rectLeft = ((float) width / 2) - radius;
    float rectTop = ((float) height / 2) - radius;
    float rectRight = ((float) width / 2) + radius;
    float rectBottom = ((float) height / 2) + radius;
    bounds.set(rectLeft, rectTop, rectRight, rectBottom);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    boolean isAnimation = false;
    float cx = bounds.centerX();
    float cy = bounds.centerY();
    super.onDraw(canvas);
    if (totalAnimator != null) {
      isAnimation = totalAnimator.isRunning();
    }

    float[] data = isAnimation ? values : page.getCurrentPercents();
    if (!isAnimation) {
      int i = 0;
      int count = data.length;
      boolean zero = false;
      while (true) {
        if (i >= count) {
          break;
        }
        if (data[i] != 0f) {
          i++;
          continue;
        } else {
          zero = true;
          break;
        }
      }
      // With any zero share, the full circle is drawn first as a track behind the slices.
      if (zero) {
        canvas.drawArc(bounds, 0, 360, false, arcPaint);
      }
    }

    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTextSize(largeTextSize);
    canvas.drawText(FileSizeUtil.formatSize(page.getCurrentTotal(), true), cx, largeTextSize / 2 + cy, textPaint);
    textPaint.setTextSize(smallTextSize);
    canvas.drawText(this.getResources().getString(R.string.storage_total), cx, cy - largeTextSize / 2, textPaint);
    textPaint.setTextSize(smallTextSize);
    float large = smallTextSize / 4;
    // The minimum vertical gap between labels is 1.25 text heights, for example 20 for a small
    // text size of 16.
    float minumum = large + smallTextSize;
    // The start angle is truncated to whole degrees.
    float startAngle = ((float) (int) totalAngle) % 360;
    float sweepAngle = 360f;
    int value = 255;
    boolean needAdvance = false;
    for (int i = 0; i < 4; i++) {
      float angle = 0f;
      if (data[i] != 0) {
        if (isAnimation) {
          if (i == 3) {
            angle = sweepAngle;
          } else {
            // With the starting values 10, 25, 50, 90 the sweeps are 15, 25, 40 and the remaining
            // 280.
            angle = data[i + 1] - data[i];
          }
        } else {
          // Percent to degrees: 25 becomes 90.
          angle = 360 * data[i] / 100;
        }
        sweepAngle -= angle;
        arcPaint.setAlpha(value);
        canvas.drawArc(bounds, startAngle, angle, false, arcPaint);
      }
      // Alpha drops by 50 per slice even when a slice is skipped for a zero share.
      value -= 50;
      if (!isAnimation) {
        RingSegment segment = segments[i];
        // layout must precede advance for the same segment; advance reads prev and next, and for
        // segments not yet laid out this frame those values are still from the previous frame.
        segment.layout(startAngle, angle, bounds);
        segment.advance(minumum);
        needAdvance = true;
      }
      startAngle += angle;
    }

    if (!isAnimation && needAdvance) {
      // Segments are checked in ring order starting from the last one, each against its successor.
      // A close pair on one side first moves the second if it is already placed, otherwise it
      // resolves the first; a facing pair whose second already switched sides gets the first
      // switched and shifted.
      sortedSegments[0] = segments[3];
      sortedSegments[1] = segments[0];
      sortedSegments[2] = segments[1];
      sortedSegments[3] = segments[2];
      for (int i = 0; i < sortedSegments.length - 1; i++) {
        RingSegment first = sortedSegments[i];
        RingSegment second = sortedSegments[i + 1];
        if (first.isClose(second, minumum)) {
          float step = first.distanceTo(second);
          if (second.placed) {
            if (!second.tryPlace(minumum - step, minumum)) {
              first.resolveEdgeCase(minumum - step, minumum);
            }
          } else {
            first.resolveEdgeCase(minumum - step, minumum);
          }
        } else if (first.overlapsWith(second, minumum) && second.needsFlip()) {
          first.onLeft = !first.onLeft;
          first.moveLabelY(minumum - first.distanceTo(second), false);
        }
      }
      for (int i = 0; i < segments.length; i++) {
        RingSegment segment = segments[i];
        segment.drawLeader(canvas, maxLabelWidth, linePaint, textPaint);
      }
    }

    // Fills from the end of the last slice to 360 degrees when the slices stop short of it.
    if (startAngle < 360) {
      canvas.drawArc(bounds, startAngle, 360 - startAngle, false, arcPaint);
    }
  }
}
