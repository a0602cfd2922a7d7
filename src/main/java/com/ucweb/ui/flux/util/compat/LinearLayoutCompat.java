package com.ucweb.ui.flux.util.compat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ucweb.ui.flux.animation.ViewAnimationProxy;

public class LinearLayoutCompat extends LinearLayout {
	private boolean touching = false;
	
	public LinearLayoutCompat(final Context context) {
		super(context);
	}
	public LinearLayoutCompat(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	public LinearLayoutCompat(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The event is mapped through the animation matrix before normal dispatch. Only a DOWN outside
	 * the animated bounds is refused; later events always pass.
	 */
	@Override
	public final boolean dispatchTouchEvent(final MotionEvent ev) {
		if( touching ) { return super.dispatchTouchEvent(ev); }
		if( ViewCompat.mapTouchEvent(this, ev) ) {
			touching = true;
			touching = false;
			return super.dispatchTouchEvent(ev);
		}
		return false;
	}
	
	/**
	 * Reports the animated bounds when a proxy is attached, so hit tests match what is drawn.
	 */
	@Override
	public void getHitRect(final Rect outRect) {
		if( !ViewCompat.mapHitRect(this, outRect) ) {
			super.getHitRect(outRect);
		}
	}
	
	/**
	 * While animating, redraw requests go to the proxy instead of the view.
	 */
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
}
