/*
 * Draws a circular progress ring: a grey circle with a white ring clipped to a pie sector from the
 * top, clockwise to the current angle. setProgress stores the target and its angle, then either
 * redraws at once or runs a ProgressAnimation whose frames supply the angle and number for onDraw.
 * When an animation ends, ProgressAnimationListener copies the target into lastProgress and
 * lastAngle, and those drive drawing when no animation is attached.
 */
package com.ucweb.master.clearmaster.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.ucweb.base.util.SdkVersion;

public class CustomProgressView extends View {

	float angle = 90;
	int progress;

	private ProgressAnimation animation;
	private Paint bgPaint; // 圆环的画笔
	private Paint progressPaint; // 进度画笔
	private TextView percentView;

	private int strokeOffset = 0;

	/**
	 * Values drawn when no animation is attached; lastAngle starts at -90, which gives a
	 * zero-degree sweep.
	 */
	int lastProgress = 0;
	float lastAngle = -90;
	
	boolean animating = false;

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

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void initPaints() {
		// 初始化圆环画笔
		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setColor(Color.LTGRAY);

		// 初始化进度画笔
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(Color.WHITE);

		if (SdkVersion.isAtLeast(11)) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * 设置背景圆环的宽度
	 * 
	 * @param width
	 */
	public void setBgStrokeWidth(int width) {
		bgPaint.setStrokeWidth(width);
	}

	/**
	 * 设置同心圆中间圆的宽度
	 * 
	 * @param width
	 */
	public void setPrecentStrokeWidth(int width) {
		progressPaint.setStrokeWidth(width);
		strokeOffset = width / 2;
	}

	public void setProgress(int progress, boolean animation) {
		this.progress = progress;
		// 进度小于3时按3显示
		if (this.progress < 3) {
			this.progress = 3;
		}
		// Integer maths: progress 50 gives 50*360/100-90 = 90 degrees, the bottom; progress 1 is
		// raised to 3 and gives 10-90 = -80.
		angle = this.progress * 360 / 100 - 90;

		// At 45 ms per percent, 20% runs 900 ms, while 50% would take 2250 ms and is cut to 1800.
		if (animation) {
			// 设置动画速度， 每1%动画时间为45毫秒
			int duration = this.progress * 45;
			// 设置最大动画时间不超过1.8秒
			if (duration > 1800) {
				duration = 1800;
			}

			this.animation = new ProgressAnimation(this, this, angle, duration);
			this.animation.reset();
			// 加速减速动画
			this.animation.setInterpolator(new AccelerateDecelerateInterpolator());
			super.startAnimation(this.animation);

			// startAnimation only schedules the animation, so this listener is already attached
			// when the first frame fires onAnimationStart.
			this.animation.setAnimationListener(new ProgressAnimationListener(this, this));
		} else {
			invalidate();
		}
	}

	public void setProgress(int progress) {
		setProgress(progress, true);
	}

	public void setPercentView(TextView percentView) {
		this.percentView = percentView;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// 获取圆心的x坐标
		int center = getHeight() / 2;
		// 画圆
		canvas.drawCircle(center, center, center - strokeOffset, bgPaint);

		// center is half the height and serves as both coordinates, so the ring sits in a square
		// the size of the view's height at its left edge.
		float cx = center;
		float radius = center - 0;

		// 画进度
		float currentAngle;
		if (this.getAnimation() != null) {
			currentAngle = animation.getCurrentAngle();
		} else {
			currentAngle = lastAngle;
		}

		// The path is a wedge from the centre to the top point and to the current-angle point,
		// plus an arc sweeping currentAngle + 90 degrees from the top; clipping to it limits the
		// white ring to that sector, so currentAngle 90 fills the right half.
		Path path = new Path();
		path.moveTo(cx, cx); // 起始点
		path.lineTo((float) (cx + radius * Math.cos(-1 * Math.PI / 2)), (float) (cx + radius * Math.sin(-1 * Math.PI / 2)));
		path.lineTo((float) (cx + radius * Math.cos(currentAngle * Math.PI / 180)),
				(float) (cx + radius * Math.sin(currentAngle * Math.PI / 180)));
		path.close(); // 回到起点
		path
				.addArc(new RectF(cx - radius, cx - radius, cx + radius, cx + radius), -90, currentAngle - -90);
		canvas.clipPath(path);

		canvas.drawCircle(cx, cx, center - strokeOffset, progressPaint);
		canvas.restore();
		
		if (percentView != null) {
			int currentProgress = lastProgress;
			if (this.getAnimation() != null) {
				currentProgress = animation.getCurrentProgress();
			}
			percentView.setText(new StringBuilder().append(currentProgress).toString());
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// animating is true only between the listener's start and end callbacks, so only a running
		// animation is cancelled.
		if (animating) {
			this.animation.cancel();
		}
	}
}
