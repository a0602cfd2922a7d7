/*
 * Builds a scan-and-clean page entirely in code: a top bar, a progress area that stacks a colored
 * background, a progress bar and centered result text, a content area below it, a draggable
 * action-button layer, and a result container above them. showScanning puts the page in its
 * scanning state, with centered text and a progress area taller than its resting height. When the
 * progress bar reports completion, the listener moves the result text to the bottom-right and runs
 * a collapse animation back to the resting height. expandResult then slides the folded page partly
 * off to the left while the result container slides in from the right. Both animations are built
 * on first use and reused after that.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.master.ui.view.BootsActionButton;
import com.uc.master.ui.view.BootsButtonDragLayer;
import com.uc.master.ui.view.ColorBackgroundView;
import com.uc.master.ui.view.PageTopContainer;
import com.uc.master.ui.view.ProgressListener;
import com.uc.master.ui.view.SmoothProgressBar;
import com.ucweb.master.R;
import com.ucweb.ui.flux.animation.AnimationGroup;
import com.ucweb.ui.flux.animation.PageState;
import com.ucweb.ui.flux.animation.PageStateListener;
import com.ucweb.ui.flux.animation.PropertyAnimation;
import com.ucweb.ui.flux.animation.interpolator.Interpolators;
import com.ucweb.ui.flux.util.ViewUtil;
import com.ucweb.ui.util.DisplayUtil;
import com.ucweb.ui.util.ViewLocation;

public class ClearPageView extends FrameLayout {
  private ColorBackgroundView backgroundView;
  private LinearLayout bodyLayout;
  private BootsActionButton bootsButton;
  private BootsButtonDragLayer bootsDragLayer;
  private FrameLayout foldContainer;
  /**
   * Listener handed to the collapse animation; it may still be null when the animation is first
   * built.
   */
  PageStateListener foldTransitionListener;
  /**
   * Built on the first progress finish, and later finishes restart the same group.
   */
  AnimationGroup collapseAnimation;
  private FrameLayout contentContainer;
  private AnimationGroup expandAnimation;
  private FrameLayout resultContainer;
  private PageTopContainer topContainer;
  SmoothProgressBar progressBar;
  TextView titleView;
  TextView subTitleView;
  LinearLayout subTitleContainer;
  LinearLayout resultLayout;
  /**
   * Starts at 0, so the constructor's setJunkLevel(1) passes the change check and sets the
   * background type.
   */
  private int junkLevel;
  /**
   * Resting height of the progress area: scanning uses 1.5 times it, and the collapse animation
   * returns to it.
   */
  int progressViewHeight;
  LayoutParams resultLayoutParams;
  /**
   * Margins applied to the result block once it moves to the bottom-right corner after progress
   * finishes.
   */
  int resultMarginBottom;
  int resultMarginRight;

  FrameLayout progressContainer;

  // Called by the progress bar: moves the result text to the bottom right and shrinks the progress area
  private ProgressListener progressListener = new ProgressListener(){
    @Override
    public final void onProgressFinished(){
      progressBar.hideBar();
      // Read before the layout params change, so the animation below can start relative to where
      // the text sits now.
      Point localPoint = ViewLocation.getPositionInParent(resultLayout, progressContainer);
      // 85 is Gravity BOTTOM|RIGHT; the 21 used below is CENTER_VERTICAL|RIGHT, which right-aligns
      // the text.
      resultLayoutParams.gravity = 85;
      resultLayoutParams.rightMargin = resultMarginRight;
      resultLayoutParams.bottomMargin = resultMarginBottom;
      resultLayout.setGravity(21);
      titleView.setGravity(21);
      subTitleView.setGravity(21);
      // Drops the subtitle background and bottom padding that showScanning set.
      subTitleContainer.setBackgroundDrawable(null);
      subTitleContainer.setPadding(0, 0, 0, 0);
      if (collapseAnimation == null)
      {
        // Property 101 takes the container height from its current value, 1.5 times the resting
        // height after showScanning, down to progressViewHeight. Properties 1 and 2 on the result
        // block start from the new margin minus the old position: for example, a margin of 20 and
        // an old x of 120 gives -100.
        AnimationGroup localp = AnimationGroup.of(new PageState[] { PropertyAnimation.create(101, new Object[] {progressContainer }).from(Integer.valueOf(progressContainer.getLayoutParams().height)).to(Integer.valueOf(progressViewHeight)), 
        PropertyAnimation.create(1, new Object[] { resultLayout }).from(Integer.valueOf(resultMarginRight - localPoint.x)), 
        PropertyAnimation.create(2, new Object[] { resultLayout }).from(Integer.valueOf(resultMarginBottom - localPoint.y)) })
        .setDuration(500).prepare().setMode(2).apply().setInterpolator(Interpolators.create(1.5F)).setListener(ClearPageView.this.foldTransitionListener);
        collapseAnimation = localp;
      }
      collapseAnimation.start();
    }
  
  };


  /**
   * Builds the tree: the root frame holds foldContainer (body plus drag layer), then
   * resultContainer, then topContainer, so each later child draws over the earlier ones.
   */
  public ClearPageView(Context paramContext){
    super(paramContext);
    Resources localResources = getResources();
    this.resultMarginRight = (int)localResources.getDimension(R.dimen.clear_page_result_margin_right);
    this.resultMarginBottom = (int)localResources.getDimension(R.dimen.clear_page_result_margin_bottom);
    this.topContainer = new PageTopContainer(paramContext);
    int i = (int)paramContext.getResources().getDimension(R.dimen.page_top_container_height);
    // -1 is MATCH_PARENT and 48 is Gravity.TOP.
    this.topContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, i, 48));
    this.progressBar = new SmoothProgressBar(paramContext);
    this.progressBar.setProgressListener(this.progressListener);
    this.progressBar.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 48));
    this.backgroundView = new ColorBackgroundView(paramContext);
    this.backgroundView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 48));
    this.titleView = new TextView(paramContext);
    // Unit 0 is pixels, which matches getDimension returning pixel values.
    this.titleView.setTextSize(0, localResources.getDimension(R.dimen.cachesize_text_size));
    int j = (int)localResources.getDimension(R.dimen.scan_text_padding);
    this.subTitleView = new TextView(paramContext);
    this.subTitleView.setSingleLine();
    this.subTitleView.setGravity(17);
    this.subTitleView.setEllipsize(TextUtils.TruncateAt.END);
    this.subTitleView.setPadding(j, 0, j, 0);
    this.subTitleView.setTextSize(0, localResources.getDimension(R.dimen.details_text_size));
    this.subTitleContainer = new LinearLayout(paramContext);
    this.subTitleContainer.setGravity(17);
    this.subTitleContainer.addView(this.subTitleView, new LinearLayout.LayoutParams(-1, -1));
    this.resultLayout = new LinearLayout(paramContext);
    this.resultLayout.setOrientation(1);
    // Kept in a field because showScanning and the progress listener change this same params
    // object in place.
    this.resultLayoutParams = new FrameLayout.LayoutParams((int)localResources.getDimension(R.dimen.result_layout_width), -2);
    this.resultLayout.setLayoutParams(this.resultLayoutParams);
    this.resultLayout.addView(this.titleView, new LinearLayout.LayoutParams(-1, -2));
    this.resultLayout.addView(this.subTitleContainer, new LinearLayout.LayoutParams((int)localResources.getDimension(R.dimen.details_layoyut_width), -2));
    this.progressContainer = new FrameLayout(paramContext);
    this.progressViewHeight = ((int)getResources().getDimension(R.dimen.color_progress_view_height));
    // Uses LinearLayout params because this container sits in the vertical bodyLayout;
    // showScanning and the collapse animation later change its height.
    this.progressContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, this.progressViewHeight));
    this.progressContainer.addView(this.backgroundView);
    this.progressContainer.addView(this.progressBar);
    // Added last so the result text draws over the background and the progress bar.
    this.progressContainer.addView(this.resultLayout);
    this.contentContainer = new FrameLayout(paramContext);
    // Weight 1 lets the content area take the vertical space left below the progress area.
    this.contentContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
    this.bodyLayout = new LinearLayout(paramContext);
    this.bodyLayout.setOrientation(1);
    this.bodyLayout.addView(this.progressContainer);
    this.bodyLayout.addView(this.contentContainer);
    this.bootsDragLayer = new BootsButtonDragLayer(paramContext);
    // The action button lives inside the drag layer, which is what setBootsButtonVisible hides.
    this.bootsButton = this.bootsDragLayer.getActionButton();
    this.foldContainer = new FrameLayout(paramContext);
    this.foldContainer.addView(this.bodyLayout);
    this.foldContainer.addView(this.bootsDragLayer, new FrameLayout.LayoutParams(-1, -1));
    this.resultContainer = new FrameLayout(paramContext);
    addView(this.foldContainer, new FrameLayout.LayoutParams(-1, -1));
    addView(this.resultContainer, new FrameLayout.LayoutParams(-1, -1));
    addView(this.topContainer);
    setJunkLevel(1);
    Resources res = getResources();
    topContainer.setLeftButtonDrawable(res.getDrawable(R.drawable.page_back));
    titleView.setTextColor(res.getColor(R.color.white));
    subTitleView.setTextColor(res.getColor(R.color.white));
    progressContainer.setBackgroundColor(res.getColor(R.color.activity_process_color));
    setBackgroundColor(Color.WHITE);
  }
  

  public final PageTopContainer getTopContainer(){
    return this.topContainer;
  }

  public void setResultPage(View paramView){
    this.resultContainer.addView(paramView);
  }
  

  /**
   * If the collapse animation already exists it gets the new listener here; otherwise it picks the
   * field up when first built.
   */
  public void setFoldTransitionListener(PageStateListener paramResultPageListener){
    this.foldTransitionListener = paramResultPageListener;
    if (this.collapseAnimation != null)
      this.collapseAnimation.setListener(this.foldTransitionListener);
  }

  /**
   * Reverses every layout change the progress listener makes, then hides the result container and
   * the result block, resets the junk level and the progress, and labels the button to stop
   * scanning.
   */
  public final void showScanning(){
    this.titleView.setGravity(17);
    this.subTitleView.setGravity(17);
    this.bootsDragLayer.applyMargins();
    setResultVisible(false);
    this.resultLayoutParams.gravity = 17;
    this.resultLayoutParams.rightMargin = 0;
    this.resultLayoutParams.bottomMargin = 0;
    this.resultLayout.setGravity(17);
    this.resultLayout.setVisibility(8);
    // For example, a resting height of 200 px gives 300 px here, and the collapse later animates
    // back to 200.
    this.progressContainer.getLayoutParams().height = ((int)(1.5F * this.progressViewHeight));
    Resources res = getResources();
    this.subTitleContainer.setBackgroundDrawable(res.getDrawable(R.drawable.sub_title_bg));
    this.subTitleContainer.setPadding(0, 0, 0, Math.round(DisplayUtil.dpToPx(2.0F)));
    setJunkLevel(1);
    this.progressBar.setProgress(0);
    setBootsButtonText(getResources().getString(R.string.stop_scan_button));
  }
  
  private void setResultVisible(boolean visible){
    // 0 is VISIBLE and 8 is GONE.
    ViewUtil.setVisibility(this.resultContainer, visible ? 0 : 8);
  }

  public final void expandResult(){
    // Uses the width at the first call, so distances are zero if the view is not yet laid out. For
    // example, at 720 px wide foldContainer moves to -240 while resultContainer goes from 720 to
    // 0.
    if (this.expandAnimation == null){
      int i = getWidth();
      AnimationGroup localp = AnimationGroup.of(new PageState[] { 
        PropertyAnimation.create(1, new Object[] {this.foldContainer }).to(Integer.valueOf(-i / 3)).setMode(3), 
        PropertyAnimation.create(1, new Object[] { this.resultContainer }).from(Integer.valueOf(i)).to(Integer.valueOf(0)) })
        .setDuration(300).setInterpolator(Interpolators.create(1.5F));
      this.expandAnimation = localp;
    }
    setProgressAnimated(false);
    // Shown before starting, since a GONE container would not be drawn during its slide-in.
    setResultVisible(true);
    this.expandAnimation.start();
  }

  public void setContentView(View paramView){
    this.contentContainer.addView(paramView);
  }

  public void setBootsButtonListener(View.OnClickListener paramOnClickListener){
    this.bootsButton.setOnClickListener(paramOnClickListener);
  }

  public void setMaxProgress(int paramInt){
    // Calls setMax only when the value really changes.
    if (this.progressBar.getMax() != paramInt)
      this.progressBar.setMax(paramInt);
  }

  public void setProgress(int paramInt){
    this.progressBar.setProgress(paramInt);
  }

  public final void setResultText(String paramString1, String paramString2){
    // Shows the result block again after showScanning hid it, then sets both lines.
    if (this.resultLayout.getVisibility() != 0)
      this.resultLayout.setVisibility(0);
    this.titleView.setText(paramString1);
    this.subTitleView.setText(paramString2);
  }

  public void setTitle(String paramString){
    this.titleView.setText(paramString);
  }

  public void setSubTitle(String paramString){
    this.subTitleView.setText(paramString);
  }

  public void setSubTitleVisible(boolean paramBoolean){
    this.subTitleView.setVisibility(paramBoolean ? 0 : 8);
  }

  public void setBootsButtonVisible(boolean paramBoolean){
    this.bootsDragLayer.setVisibility(paramBoolean ? 0 : 8);
  }

  public void setJunkLevel(int paramInt){
    // Repeated values are ignored. Levels 1 to 3 pick the background type with the same number;
    // any other value is stored but leaves the background unchanged.
    if (this.junkLevel != paramInt){
      this.junkLevel = paramInt;
      switch (this.junkLevel){
      case 1:
        this.backgroundView.setBackGroundType(1);
        break;
      case 2:
        this.backgroundView.setBackGroundType(2);
        break;
      case 3:
        this.backgroundView.setBackGroundType(3);
        break;
      default:
        break;
      }
    }
  }

  public void setProgressViewHeight(int paramInt){
    this.progressViewHeight = paramInt;
    // Sizes the progress bar to 1.5 times the new height, for example 200 gives 300; the progress
    // container's own height is not changed here.
    this.progressBar.getLayoutParams().height = ((int)(this.progressViewHeight * 1.5F));
    this.progressBar.requestLayout();
  }

  public final void setProgressAnimated(boolean paramBoolean){
    this.progressBar.stopAnimation(paramBoolean);
  }

  public void setBootsButtonText(String paramString){
    this.bootsButton.setButtonText(paramString);
  }
  
}
