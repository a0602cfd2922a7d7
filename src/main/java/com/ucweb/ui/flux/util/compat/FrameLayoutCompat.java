package com.ucweb.ui.flux.util.compat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ucweb.ui.flux.animation.ViewAnimationProxy;

public class FrameLayoutCompat extends FrameLayout {
	private boolean touching = false;
	
	public FrameLayoutCompat(final Context context) {
		super(context);
	}
	public FrameLayoutCompat(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	public FrameLayoutCompat(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Runs the event through ViewCompat.mapTouchEvent first. A DOWN that lands outside the
	 * animated bounds returns false, so this view does not take the gesture.
	 */
	@Override
	public final boolean dispatchTouchEvent(final MotionEvent ev) {
		if( touching ) { return super.dispatchTouchEvent(ev); }
		if( ViewCompat.mapTouchEvent(this, ev) ) {
			// While interceptTouch runs, any dispatch reaching this view goes straight to the
			// superclass, so the already mapped event is not mapped twice.
			touching = true;
			final boolean handled = interceptTouch();
			touching = false;
			return handled || super.dispatchTouchEvent(ev);
		}
		return false;
	}
	
	/**
	 * Subclass hook. Returning true consumes the event and skips normal child dispatch.
	 */
	protected boolean interceptTouch() {
		return false;
	}
	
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
