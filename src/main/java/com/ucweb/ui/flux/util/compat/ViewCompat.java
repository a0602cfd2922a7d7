package com.ucweb.ui.flux.util.compat;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ucweb.ui.flux.animation.ViewAnimationProxy;

public class ViewCompat extends View {
	private boolean touching = false;
	/**
	 * Scratch objects are shared by every caller of the static helpers, so they must only be used
	 * on one thread and never held across calls.
	 */
	private final static RectF tmpRectF = new RectF();
	private final static float[] tmpPoints = new float[2];
	
	public ViewCompat(final Context context) {
		super(context);
	}
	public ViewCompat(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	public ViewCompat(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public final boolean dispatchTouchEvent(final MotionEvent ev) {
		if( touching ) { return super.dispatchTouchEvent(ev); }
		if( mapTouchEvent(this, ev) ) {
			touching = true;
			touching = false;
			return super.dispatchTouchEvent(ev);
		}
		return false;
	}
	
	@Override
	public void getHitRect(final Rect outRect) {
		if( !mapHitRect(this, outRect) ) {
			super.getHitRect(outRect);
		}
	}
	
	@Override
	public void invalidate() {
		if( ViewAnimationProxy.hasAnimation(this) ) {
			ViewAnimationProxy.getProxy(this).beginUpdate();
		} else {
			super.invalidate();
		}
	}
	@Override
	public void invalidate(final int l, final int t, final int r, final int b) {
		if( ViewAnimationProxy.hasAnimation(this) ) {
			ViewAnimationProxy.getProxy(this).beginUpdate();
		} else {
			super.invalidate(l, t, r, b);
		}
	}
	
	/**
	 * Maps the event point through the proxy matrix into local space and moves the event there in
	 * place. Returns false only for a DOWN outside 0..width by 0..height. Later events are mapped
	 * but never refused, so a drag may leave the view.
	 */
	public static boolean mapTouchEvent(final View v, final MotionEvent ev) {
		if( ViewAnimationProxy.hasAnimation(v) ) {
			final float[] p = tmpPoints;
			final float x = ev.getX(), y = ev.getY();
			p[0] = x; p[1] = y;
			ViewAnimationProxy.getProxy(v).getMatrix().mapPoints(p);
			if( (ev.getAction() == MotionEvent.ACTION_DOWN) && ((p[0] < 0) || (p[0] > v.getWidth()) || (p[1] < 0) || (p[1] > v.getHeight())) ) {
				return false;
			}
			ev.offsetLocation(p[0] - x, p[1] - y);
		}
		return true;
	}
	/**
	 * Rounds outward so the integer rectangle covers the animated bounds, for example left 10.4
	 * and right 20.2 give 10 and 21. Returns false when there is no animation, leaving outRect
	 * untouched.
	 */
	public static boolean mapHitRect(final View v, final Rect outRect) {
		if( ViewAnimationProxy.hasAnimation(v) ) {
			final RectF b = tmpRectF;
			ViewAnimationProxy.getBounds(v, b);
			outRect.set(
					(int)Math.floor(b.left), (int)Math.floor(b.top),
					(int)Math.ceil(b.right), (int)Math.ceil(b.bottom));
			return true;
		}
		return false;
	}
}
