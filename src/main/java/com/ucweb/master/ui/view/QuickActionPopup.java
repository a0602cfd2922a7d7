/*
 * Popup menu anchored to a view. Rows are built from the added ItemHolder entries. show() rebuilds
 * the rows, measures the content, and places the popup above or below the anchor, whichever side
 * has more room. It then plays a fade and scale animation over 200 ms. The animator is created
 * once and reused. dismissAnimated() plays it in reverse, and AnimationEndListener closes the
 * window when that reversed run ends. Back-key and outside-touch handling reach dismissAnimated()
 * through KeyDismissListener and the TouchInterceptLayout container, which asks touchListener
 * first.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.model.ItemHolder;
import com.ucweb.ui.flux.animation.ViewAnimationProxy;
import com.ucweb.ui.flux.animation2.Animation2;
import com.ucweb.ui.flux.animation2.AnimatorFactory;
import com.ucweb.ui.flux.animation2.AnimatorSet;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;
import com.ucweb.ui.view.ProImageView;

import java.util.ArrayList;

/**
 * A QuickAction
 */
public final class QuickActionPopup extends PopupWindow {
	public QuickActionPopup(final View anchor) {
        super(anchor.getContext());
        
        final Context context = anchor.getContext();
        mAnchor = anchor;
		mWindowManager = (WindowManager) AppContext.getSystemService(Context.WINDOW_SERVICE);
		mInflater = LayoutInflater.from(anchor.getContext());
		
		// The container is a TouchInterceptLayout, so every touch goes to this popup's
		// touchListener before the rows see it.
		mContainer = new TouchInterceptLayout(this, context);
		mContentLayout = new LinearLayout(context);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
        
		Drawable bg = context.getResources().getDrawable(R.drawable.quickaction2_popup);
        mContentLayout.setBackgroundDrawable(bg);
        mContentLayout.setPadding(0, 0, 0, 0);
        mContainer.addView(mContentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mContainer);

        // setup the popup window
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        
        mContentLayout.setFocusable(false);
        mContentLayout.setFocusableInTouchMode(false);
        // The container, not the content layout, takes focus so that mKeyListener attached to it
        // receives key events.
        mContainer.setFocusable(true);
        mContainer.setFocusableInTouchMode(true);
        
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        
        //set key code listener
        mContainer.setOnKeyListener(mKeyListener);
    }

	/**
	 * Add action item
	 * 
	 * @param itemHolder
	 *            {@link ItemHolder}
	 */
	public final void addAction(ItemHolder itemHolder) {
		// Actions are only stored here; rows are built from them in the next show().
		mActions.add(itemHolder);
	}

    public final void show() {
        // Ignored while the animator is running, so repeated taps during a show or hide do not
        // restart it.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        
        if (mContentLayout == null) {
            throw new IllegalStateException("content view should not be null.");
        }

        int[] anchorPos = new int[2];
        mAnchor.getLocationOnScreen(anchorPos);
        Rect anchorRect = new Rect(anchorPos[0], anchorPos[1], anchorPos[0] + mAnchor.getWidth(), anchorPos[1] + mAnchor.getHeight());
        
        // Rows must be filled before measuring, because the measured size depends on them.
        fillActions();
        
        int rootWidth = 0;
        int rootHeight = 0;
        
        mContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootHeight = mContainer.getMeasuredHeight();
        rootWidth = mContainer.getMeasuredWidth();

        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        
        final int upSpace = anchorRect.top;
        final int downSpace = screenHeight - anchorRect.bottom;
        // Ties go below the anchor. Example: screen height 1920 and anchor spanning 900 to 1000
        // gives upSpace 900 and downSpace 920, so the popup opens below.
        boolean popupOnTop = upSpace > downSpace;

        int popupLeft = anchorRect.left;
        
        // Example: screen width 1080, anchor left 900, width 100 and popup width 300 gives 1200 >
        // 1080. popupLeft becomes 900 - (300 - 50) = 650, so the popup ends at 950, the anchor's
        // centre.
        if (rootWidth + anchorRect.left > screenWidth) {
            popupLeft = anchorRect.left - (rootWidth - (mAnchor.getWidth() / 2));
        } else if (mAnchor.getWidth() > rootWidth) {
            popupLeft = anchorRect.centerX() - rootWidth / 2;
        }
        
        
        int popupTop = 0;
        
        if (popupOnTop) {
            // If the popup is taller than the space above, it is pinned at y = 15 instead of going
            // off the top, and it may overlap the anchor.
            if (rootHeight > upSpace) {
                popupTop = 15;
            } else {
                popupTop = anchorRect.top - rootHeight;
            }
        } else {
            popupTop = anchorRect.bottom;
        }
        
        // show the popup window
        showAtLocation(mAnchor, Gravity.NO_GRAVITY, popupLeft, popupTop);
        
        final int anchorCenterX = anchorRect.centerX();
        // Built once and kept: the same set, with its end listener, serves later shows and the
        // reversed dismissal.
        if (mAnimator == null) {
            Animation2 animatorAlpha = AnimatorFactory.create(6, new Object[0]).setStartValue(0).setEndValue(1);
            Animation2 animatorScaleX = AnimatorFactory.create(12, new Object[0]).setStartValue(0).setEndValue(1);
            mAnimator = (AnimatorSet) AnimatorSet.of(new Animation2[]{animatorAlpha, animatorScaleX}).setDuration(200).setValues(new Object[]{mContentLayout}).setInterpolator(InterpolatorFactory.getCachedPowerOut(1.0F)).setListener(new AnimationEndListener(this));
        }
        
        // Pivot ratio is 1 when the popup sits above the anchor and 0 when it sits below.
        ViewAnimationProxy.getProxy(mContentLayout).setPivotRatio(popupOnTop? 1 : 0);
        
        // Anchor centres at or left of a quarter of the screen width get 0, those at or right of
        // three quarters get 1, and the rest 0.5. Example: width 1080 gives bounds 270 and 810.
        final int oneThirdScreenWidth = screenWidth / 4;
        if (anchorCenterX <= oneThirdScreenWidth) {
            ViewAnimationProxy.getProxy(mContentLayout).setTranslationZ(0);
        } else if (anchorCenterX >= oneThirdScreenWidth * 3) {
            ViewAnimationProxy.getProxy(mContentLayout).setTranslationZ(1);
        } else {
            ViewAnimationProxy.getProxy(mContentLayout).setTranslationZ(0.5f);
        }
        
        // Forward direction must be set explicitly, because a previous dismissAnimated() left the
        // set reversed.
        mAnimator.setReversed(false).start();
    }
    

    /**
     * Plays the show animation backwards; the popup is dismissed when it ends.
     */
    public final void dismissAnimated() {
        // The window is closed by AnimationEndListener when this reversed run finishes, not here.
        mAnimator.setReversed(true).start();
    }
    
	/**
	 * Fill actions to contentLayout
	 */
	private void fillActions() {
	    // Clearing first keeps repeated show() calls from stacking duplicate rows.
	    mContentLayout.removeAllViews();
		final int size = mActions.size();

		for (int i = 0; i < size; i++) {
			String title = mActions.get(i).getTitle();
			android.graphics.drawable.Drawable icon = mActions.get(i).getIcon();
			View.OnClickListener listener = mActions.get(i).getClickListener();
			
			LinearLayout container = (LinearLayout) mInflater.inflate(R.layout.quickaction2_item, null);
			ProImageView imageView = (ProImageView) container.findViewById(R.id.quickaction2_icon);
			imageView.setImage(icon);
			// A null icon hides the image view instead of leaving an empty slot.
			imageView.setVisibility(null == icon? View.GONE : View.VISIBLE);
			
			TextView textView = (TextView) container.findViewById(R.id.quickaction2_title);
			textView.setText(TextUtils.isEmpty(title) ? "" : title);
			
			container.setOnClickListener(listener);
			
			final ImageView divider = (ImageView)container.findViewById(R.id.quickaction2_diviver);
			// Every row except the last shows a divider below it.
			divider.setVisibility(i == size-1 ? View.GONE : View.VISIBLE);

			mContentLayout.addView(container);
		}
	}

	private ArrayList<ItemHolder> mActions = new ArrayList<ItemHolder>();
	/**
	 * Package-visible so TouchInterceptLayout can read it; if it is null, touches go straight to
	 * the rows.
	 */
	View.OnTouchListener touchListener = new TouchDismissListener(this);

    private AnimatorSet mAnimator;

	private final View mAnchor;
	private final LayoutInflater mInflater;
	private final WindowManager mWindowManager;
	private final FrameLayout mContainer;
	private final LinearLayout mContentLayout;

	/**
	 * Field initialisers run before the constructor body, so this is already set when the
	 * constructor attaches it to the container.
	 */
	private View.OnKeyListener mKeyListener = new KeyDismissListener(this);

}
