package com.ucweb.ui.vector;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws a shape list encoded in commands. Colors, values and paths are consumed in order by
 * separate cursors, so the three arrays must match the command stream exactly.
 */
public final class VectorShapeDrawable extends Drawable {
	/**
	 * Only commands is checked for null. The arrays are stored as given; colors and paths are
	 * later changed in place.
	 */
	VectorShapeDrawable(final int width, final int height, final byte[] commands, final int[] colors, final float[] values, final Path[] paths) {
		if( commands == null ) { throw new IllegalArgumentException(); }
		this.width = width;
		this.height = height;
		this.commands = commands;
		this.colors = colors;
		this.values = values;
		this.paths = paths;
	}
	
	/**
	 * 设置纯色背景（清除其染色）
	 * @param color 背景颜色
	 * @return      返回引用
	 */
	public final VectorShapeDrawable setSolidColor(final int color) {
		if( updateSolidColor(color) ) {
			invalidateSelf();
		}
		// Clearing the tint keeps later state changes from overriding this color.
		tint = null;
		return this;
	}
	/**
	 * 设置染色
	 * @param tint 颜色自适应表
	 * @return     返回引用
	 */
	public final VectorShapeDrawable setColorTint(final ColorStateList tint) {
		if( this.tint != tint ) {
			this.tint = tint;
			// Applies the new tint to the current state at once instead of waiting for the next
			// state change.
			onStateChange(getState());
		}
		return this;
	}
	@Override
	protected final boolean onStateChange(final int[] state) {
		boolean changed = false;
		if( tint != null ) {
			// A state the tint does not match yields 0, which draw treats as no fill.
			changed |= updateSolidColor(tint.getColorForState(state, 0));
		}
		if( pathTints != null ) {
			int i = 0;
			for(final ColorStateList pathTint : pathTints) {
				if( pathTint != null ) {
					final int color = pathTint.getColorForState(state, 0);
					// pathTints lines up with colors by index. A null entry leaves that color
					// untouched.
					if( colors[i] != color ) {
						colors[i] = color;
						changed = true;
					}
				}
				i += 1;
			}
		}
		if( changed ) {
			invalidateSelf();
		}
		return changed;
	}
	private boolean updateSolidColor(final int color) {
		// Returns true only when the color differs. When colors has exactly one entry, that entry
		// follows the solid color.
		boolean changed = true;
		if( solidColor != color ) {
			solidColor = color;
			if( (colors != null) && (colors.length == 1) ) {
				colors[0] = color;
			}
		} else {
			changed = false;
		}
		return changed;
	}
	@Override
	public final boolean isStateful() {
		return (tint != null) || (pathTints != null);
	}
	
	@Override
	public final void draw(final Canvas canvas) {
		// One Paint is shared by all instances, so each shape sets every attribute it relies on.
		final Paint paint = VectorShapeDrawable.paint;
		paint.setColorFilter(colorFilter);
		//内容
		final float scale = this.scale;
		final byte[] commands = this.commands;
		final int[] colors = this.colors;
		final float[] values = this.values;
		final Path[] paths = this.paths;
		int solidColor = this.solidColor;
		// Cursors start at -1 and are pre-incremented, so each points at the last item consumed.
		int i = -1, v = -1;
		int p = -1, c = -1;
		final int n = commands.length - 1;
		// Record layout: optional 0x10 fill, optional 0x11 stroke, then inside the stroke 0x12
		// width, 0x13 cap, 0x14 join and 0x15 dash in that order, then the shape byte. Any other
		// order reaches the shape switch and throws.
		while( i < n ) {
			int f = commands[++i];
			if( f == 0x10/*填充色*/ ) {
				f = commands[++i];
				paint.setColor(colors[++c]);
			} else {
				// Without 0x10 the solid color is the fill. A value of 0 means no fill pass.
				paint.setColor(solidColor);
			}
			// Stroke color 0 means no outline pass.
			int stroke = 0x00;
			if( f == 0x11/*线条色*/ ) {
				f = commands[++i];
				stroke = colors[++c];
				if( f == 0x12/*线宽*/ ) {
					f = commands[++i];
					paint.setStrokeWidth(values[++v] * scale);
				} else {
					paint.setStrokeWidth(1);
				}
				if( f == 0x13/*封端*/ ) {
					f = commands[++i];
					switch((int)values[++v]) {
						default: throw new RuntimeException("invalid stroke cap");
						case 1: paint.setStrokeCap(Paint.Cap.BUTT); break;
						case 2: paint.setStrokeCap(Paint.Cap.ROUND); break;
						case 3: paint.setStrokeCap(Paint.Cap.SQUARE); break;
					}
				} else {
					paint.setStrokeCap(Paint.Cap.BUTT);
				}
				if( f == 0x14/*接合*/ ) {
					f = commands[++i];
					switch((int)values[++v]) {
						default: throw new RuntimeException("invalid stroke join");
						case 1: paint.setStrokeJoin(Paint.Join.MITER); break;
						case 2: paint.setStrokeJoin(Paint.Join.ROUND); break;
						case 3: paint.setStrokeJoin(Paint.Join.BEVEL); break;
					}
				} else {
					paint.setStrokeJoin(Paint.Join.MITER);
				}
				if( f == 0x15/*虚线*/ ) {
					f = commands[++i];
					// Dash block in values: count, count intervals, then phase. For example 2, 4,
					// 2, 0 at scale 1.5 gives dashes 6 and 3 with phase 0; the phase is not
					// scaled.
					final int intervalCount = (int)values[++v];
					final float[] dashes = new float[intervalCount];
					for(int j = 0; j < intervalCount; ++j) {
						dashes[j] = values[++v] * scale;
					}
					paint.setPathEffect(new DashPathEffect(dashes, values[++v]));
				} else {
					paint.setPathEffect(null);
				}
			}
			//形状
			switch(f) {
				default: throw new RuntimeException("invalid shape type");
				case 0x01: {//Line
					// A line is only stroked, in the stroke color, whatever the fill.
					paint.setColor(stroke);
					paint.setStyle(Paint.Style.STROKE);
					final float x1 = values[v + 1] * scale, y1 = values[v + 2] * scale;
					final float x2 = values[v + 3] * scale, y2 = values[v + 4] * scale;
					v += 4;
					canvas.drawLine(x1, y1, x2, y2, paint);
				} break;
				case 0x02: {//Rect
					final int v0 = v + 1;
					// The cursor moves past all four values even when nothing is drawn, keeping
					// later shapes aligned.
					v += 4;
					// Fill goes first so the outline sits on top.
					if( paint.getColor() != 0 ) {
						paint.setStyle(Paint.Style.FILL);
						canvas.drawRect(
								values[v0    ] * scale,
								values[v0 + 1] * scale,
								values[v0 + 2] * scale,
								values[v0 + 3] * scale, paint);
					}
					if( stroke != 0 ) {
						paint.setColor(stroke);
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawRect(
								values[v0    ] * scale,
								values[v0 + 1] * scale,
								values[v0 + 2] * scale,
								values[v0 + 3] * scale, paint);
					}
				} break;
				case 0x03: {//Circle
					final int v0 = v + 1;
					// Circle values are center x, center y and radius.
					v += 3;
					if( paint.getColor() != 0 ) {
						paint.setStyle(Paint.Style.FILL);
						canvas.drawCircle(values[v0] * scale, values[v0 + 1] * scale,
								values[v0 + 2] * scale, paint);
					}
					if( stroke != 0 ) {
						paint.setColor(stroke);
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawCircle(values[v0] * scale, values[v0 + 1] * scale,
								values[v0 + 2] * scale, paint);
					}
				} break;
				case 0x04: {//Oval
					tmpBounds.left   = values[++v] * scale;
					tmpBounds.top    = values[++v] * scale;
					tmpBounds.right  = values[++v] * scale;
					tmpBounds.bottom = values[++v] * scale;
					if( paint.getColor() != 0 ) {
						paint.setStyle(Paint.Style.FILL);
						canvas.drawOval(tmpBounds, paint);
					}
					if( stroke != 0 ) {
						paint.setColor(stroke);
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawOval(tmpBounds, paint);
					}
				} break;
				case 0x05: {//Path
					// Paths are already scaled by onBoundsChange, so no scale is applied here.
					final Path path = paths[++p];
					if( paint.getColor() != 0 ) {
						paint.setStyle(Paint.Style.FILL);
						canvas.drawPath(path, paint);
					}
					if( stroke != 0 ) {
						paint.setColor(stroke);
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawPath(path, paint);
					}
				} break;
			}
		}
	}
	
	@Override
	public final void setAlpha(final int alpha) {
	}
	@Override
	public final void setColorFilter(final ColorFilter cf) {
		if( colorFilter != cf ) {
			colorFilter = cf;
			invalidateSelf();
		}
	}
	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public final int getIntrinsicWidth() {
		return width;
	}
	@Override
	public final int getIntrinsicHeight() {
		return height;
	}
	@Override
	protected final void onBoundsChange(final Rect bounds) {
		// Uniform fit that keeps the aspect ratio: a 24x24 shape in 48x36 bounds gets min(2, 1.5)
		// = 1.5.
		final float scale = Math.min(
				(float) bounds.width() / width,
				(float) bounds.height() / height);
		if( this.scale != scale ) {
			if( paths != null ) {
				final Matrix matrix = tmpMatrix;
				// Paths hold the previous scale, so they are multiplied by the ratio. Going from
				// 1.5 to 3 scales them by 2.
				final float d = scale / this.scale;
				matrix.setScale(d, d);
				for(final Path path : paths) {
					path.transform(matrix);
				}
			}
			this.scale = scale;
			invalidateSelf();
		}
	}
	
	private final int width, height;
	private final byte[] commands;
	private final int[] colors;
	private final float[] values;
	private final Path[] paths;
	
	private int solidColor = 0;
	private ColorStateList tint = null;
	private ColorStateList[] pathTints = null;
	
	private ColorFilter colorFilter = null;
	/**
	 * Starts at 1, so paths are taken as built at intrinsic size.
	 */
	private float scale = 1;
	
	private final static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final static RectF tmpBounds = new RectF();
	private final static Matrix tmpMatrix = new Matrix();
}
