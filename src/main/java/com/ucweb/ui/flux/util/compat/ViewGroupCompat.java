package com.ucweb.ui.flux.util.compat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ucweb.ui.flux.animation.ViewAnimationProxy;

public abstract class ViewGroupCompat extends ViewGroup {
	private boolean touching = false;
	
	public ViewGroupCompat(final Context context) {
		super(context);
	}
	public ViewGroupCompat(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	public ViewGroupCompat(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Maps the event into animated coordinates first. A DOWN outside the animated bounds returns
	 * false, so neither the hook nor the children see it.
	 */
	@Override
	public final boolean dispatchTouchEvent(final MotionEvent ev) {
		if( touching ) { return super.dispatchTouchEvent(ev); }
		if( ViewCompat.mapTouchEvent(this, ev) ) {
			// While interceptTouch runs, a dispatch reaching this group again skips remapping,
			// because the event is already mapped.
			touching = true;
			final boolean handled = interceptTouch(ev);
			touching = false;
			return handled || super.dispatchTouchEvent(ev);
		}
		return false;
	}
	
	/**
	 * Subclass hook that receives the mapped event. Returning true consumes it and children are
	 * not dispatched to.
	 */
	protected boolean interceptTouch(final MotionEvent ev) {
		return false;
	}
	
	/**
	 * Reports animated bounds when a proxy is attached, so the parent's hit tests follow the
	 * animated position.
	 */
	@Override
	public void getHitRect(final Rect outRect) {
		if( !ViewCompat.mapHitRect(this, outRect) ) {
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
}
