package com.ucweb.ui.flux.util.compat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ucweb.ui.flux.animation.ViewAnimationProxy;

public class ImageViewCompat extends ImageView {
	private boolean touching = false;
	
	public ImageViewCompat(final Context context) {
		super(context);
	}

	public ImageViewCompat(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The event coordinates are changed in place to this view's animated space before normal
	 * dispatch. A refused DOWN returns false.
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
	 * With an animation attached, the hit rectangle comes from the proxy's bounds rather than the
	 * layout position.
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
