/*
 * Places the leader line and label of one slice of the four-slice ring chart in StorageCircleView,
 * where the segments are linked through prev and next into a closed ring. Each frame, layout
 * rotates a short radial line to the slice's middle angle and picks a side. advance, tryPlace and
 * resolveEdgeCase then shift bend heights or switch sides so labels on the same side stay at least
 * a minimum apart, with the placed and advanced flags recording progress until the next layout.
 * drawLeader finally draws the line and the text.
 */
package com.ucweb.master.ui.page;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

final class RingSegment {

  final StoragePage page;
  int index;
  RingSegment next, prev;
  float startAngle, sweepAngle, midAngle;
  Matrix matrix = new Matrix();
  float[] points = new float[4];
  RectF bounds;
  boolean advanced;
  boolean placed;
  boolean onLeft;

  public RingSegment(StoragePage page, int index, RingSegment prev) {
    this.page = page;
    this.index = index;
    this.prev = prev;
    if (this.prev != null) {
      this.prev.next = this;
    }
  }

  public void layout(float startAngle, float sweepAngle, RectF bounds) {

    this.startAngle = startAngle;
    this.sweepAngle = sweepAngle;
    this.bounds = bounds;

    // Example: a start of 350 and a sweep of 40 give a middle angle of 370 % 360 = 10.
    midAngle = (this.startAngle + this.sweepAngle / 2) % 360;

    float cx = this.bounds.centerX();
    float cy = this.bounds.centerY();
    float radius = this.bounds.width() / 2;
    // Leader line starts just outside the ring and reaches a third of the radius further out,
    // then is rotated to the middle of the segment.
    points[0] = cx + radius + StoragePage.smallSpacing / 2;
    points[1] = cy;
    points[2] = points[0] + radius / 3;
    points[3] = cy;
    matrix.reset();
    matrix.setRotate(midAngle, cx, cy);
    matrix.mapPoints(points);
    // onLeft starts true when the middle angle lies in [0, 90) or (270, 360], the right half in
    // canvas angles, where the horizontal leader then runs rightward.
    onLeft = isRightSide(midAngle);
    placed = false;
    advanced = false;
  }

  public void advance(float minimum) {
    if (isClose(prev, minimum)) {
      float targetY = distanceTo(prev);
      float distance = minimum - targetY;
      // resolveEdgeCase refuses only for a previous segment already switched within the 90 to 100
      // degree band; in that case this segment tries to move instead.
      if (!prev.resolveEdgeCase (distance, minimum)) {
        tryPlace(distance, minimum);
      } else if (next.advanced && isClose(next, minimum)) {
        next.tryPlace(minimum - distanceTo(next), minimum);
      }
    }
    advanced = true;
  }

  boolean tryPlace(float step, float minimum) {
    if (!placed) {
      if (next.advanced) {
        boolean coupled = onLeft == next.onLeft;
        // When the next label is on the other side or already settled, a segment just short of the
        // bottom or top switches sides once; otherwise it shifts by step.
        if (!coupled || next.placed) {
          if (isNearVertical() && !needsFlip()) {
            onLeft = !onLeft;
          } else {
            moveLabelY(step, true);
          }
        } else {
          boolean collide = distanceTo(next) < minimum + step;
          if (collide) {
            if (next.tryPlace(step, minimum)) {
              step = distanceTo(prev) - minimum;
              moveLabelY(step, true);
            } else {
              return false;
            }
          } else {
            step = distanceTo(prev) - minimum;
            moveLabelY(step, true);
          }
        }
      } else {
        if (isNearVertical()) {
          if (needsFlip()) {
            return false;
          }
          onLeft = !onLeft;
        } else {
          moveLabelY(step, true);
        }
      }
      placed = true;
      return true;
    }
    return false;
  }

  boolean resolveEdgeCase(float step, float minimum) {
    boolean resolve = midAngle % 180 >= 90 && midAngle % 180 < 100;
    if (resolve) {
      if (needsFlip()) {
        return false;
      }
      onLeft = !onLeft;
      if (isClose(prev, minimum)) {
        prev.resolveEdgeCase(step, minimum);
      }
      placed = true;
    } else {
      // Outside the band the shift goes the opposite way from tryPlace, because add is false.
      moveLabelY(step, false);
      placed = true;
    }
    return true;
  }

  public void drawLeader(Canvas canvas, int length, Paint linePaint, Paint textPaint) {
    if (sweepAngle == 0) {
      return;
    }

    float sx = points[0];
    float sy = points[1];
    float lx = points[2];
    float lx2;
    float ly = points[3];

    textPaint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
    float width = textPaint.measureText(page.labels[index]);
    float rx = onLeft ? lx + length - width : lx - (length - width);
    float ry = ly - textPaint.getTextSize() * 5 / 4;

    boolean cover = isInsideRing(rx, ry);
    // If the label's test point falls inside the ring, the bend moves onto the ring's edge at that
    // height; points[2] keeps this until the next layout.
    if (cover) {
      // Move the bend of the leader line onto the ring's edge at the label's height.
      float radius = this.bounds.width() / 2;
      float dy = ry - bounds.centerY();
      float dx = (float) Math.sqrt(radius * radius - dy * dy);
      lx = points[2] = onLeft ? dx + bounds.centerX() : bounds.centerX() - dx;
    }
    lx2 = lx + (onLeft ? length : -length);

    canvas.drawLine(sx, sy, lx, ly, linePaint);
    canvas.drawLine(lx, ly, lx2, ly, linePaint);

    float offset = textPaint.getTextSize() * 1 / 5;
    canvas.drawText(page.labels[index], lx2, ly - offset, textPaint);
  }

  public void moveLabelY(float step, boolean add) {
    // Example with onLeft true, add true and step 12: the bend's y grows by 12. If the new point
    // would be inside the ring, the step is capped at the current height difference between the
    // start and the bend.
    float value = onLeft ? -step : step;
    float testValue = add ? -value : value;
    boolean intersect = isInsideRing(points[2], points[3] + testValue);
    if (intersect) {
      float maxValue = Math.abs(points[3] - points[1]);
      step = Math.min(maxValue, step);
      value = onLeft ? -step : step;
      testValue = add ? -value : value;
    }
    points[3] += testValue;
  }

  private boolean isInsideRing(float x, float y) {
    boolean intersect;
    float radius = bounds.width() / 2;
    float cx = bounds.centerX();
    float cy = bounds.centerY();
    float dx = cx - x;
    float dy = cy - y;
    intersect = dx * dx + dy * dy < radius * radius;
    return intersect;
  }

  float distanceTo(RingSegment s) {
    return Math.abs(points[3] - s.points[3]);
  }

  boolean isClose(RingSegment s, float minimum) {
    return onLeft == s.onLeft && distanceTo(s) < minimum;
  }

  public boolean overlapsWith(RingSegment s, float minimum) {
    if (distanceTo(s) >= minimum) {
      return false;
    }
    // True only for labels on opposite sides whose start points put them facing each other.
    return (points[0] > s.points[0] && !onLeft && s.onLeft) || (points[0] < s.points[0] && onLeft && !s.onLeft);
  }

  private static boolean isRightSide(float angle) {
    return (angle < 90 && angle >= 0) || (angle > 270 && angle <= 360);
  }

  private boolean isNearVertical() {
    float angle = midAngle % 180;
    return angle >= 80 && angle < 90;
  }

  final boolean needsFlip() {
    // True once onLeft no longer matches the side that layout chose, that is, after one switch.
    return isRightSide(midAngle) ^ onLeft;
  }
}
