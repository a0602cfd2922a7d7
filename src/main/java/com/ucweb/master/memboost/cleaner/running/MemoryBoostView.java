/*
 * Drives a memory-boost screen: it scans running apps through a RunningAppsModel, lists them for
 * selection, cleans the selected ones and then shows either a result page or a guide page. The
 * integer state field sequences the work. Lifecycle calls (onEnter, onStart, onPause, onRelease),
 * model events in modelListener, page events in pageListener and the boost button each act only in
 * the states they match and then move state on, so an event that arrives in another phase does
 * nothing. Scanning begins only after a usage-access check through PermissionHelper. On API 16 and
 * above, an extra guide row asks for an accessibility service, and requestAccessibility shows or
 * hides it.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.frame.UiScheduler;
import com.ucweb.base.lifecycle.AppState;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.lifecycle.StateObserver;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.prefs.Preferences;
import com.ucweb.base.tracking.Listener;
import com.ucweb.base.util.SdkVersion;
import com.ucweb.base.util.TimeUtils;
import com.ucweb.master.R;
import com.ucweb.master.base.androidsettings.auto.AutoSettingsManager;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.clearmaster.model.ItemHolder;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.main.MainAccess;
import com.ucweb.master.main.MainController;
import com.ucweb.master.main.ScreenLockFeature;
import com.ucweb.master.process.SettingsWindowWatcher;
import com.ucweb.master.process.scan.RunningAppInfo;
import com.ucweb.master.permission.PermissionHelper;
import com.ucweb.master.permission.PermissionListener;
import com.ucweb.master.scan.ScanTracker;
import com.ucweb.master.task.TaskCallback;
import com.ucweb.master.ui.drawable.ButtonDrawableFactory;
import com.ucweb.master.ui.helper.CleanResultReporter;
import com.ucweb.master.ui.page.CleanResultsPage;
import com.ucweb.master.ui.page.ClearPageView;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.QuickActionPopup;
import com.ucweb.master.ui.view.ScanBackgroundView;
import com.ucweb.master.ui.view.UcCheckBox;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.ui.flux.animation.ViewAnimationProxy;
import com.ucweb.ui.flux.animation2.AnimatorListener;
import com.ucweb.ui.flux.animation2.ValueAnimator;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.vector.VectorShapeDrawable;
import com.ucweb.ui.view.ProImageView;

import java.util.ArrayList;

/**
 * Scene whose host is expected to call onEnter, onStart, onPause and onRelease in that order;
 * onRelease resets only after onPause has set state to 10.
 */
public class MemoryBoostView extends SceneViewBase {

    /**
     * Phase of the screen: 0 idle or released, 1 entered, 2 awaiting the usage-access result, 3
     * scanning, 4 scan finished, 5 list shown, 6 nothing to clean, 7 cleaning, 8 cleaning
     * finished, 9 result shown, 10 paused.
     */
    int state = 0;
	
	/**
	 * Source of running apps, sizes and selection; its observable feeds modelListener, which is
	 * registered at the end of the constructor.
	 */
	RunningAppsModel model = new RunningAppsModel(1);

    ClearPageView clearPage;

    /**
     * Stays null below API 16, and the null checks in onThemeChanged, requestAccessibility and
     * onGranted rely on that.
     */
    FrameLayout guideLayout;

    private TextView headerText;
    private ProImageView guideIcon;
    private TextView guideSmallText;
    private TextView guideBigText;
    private ProImageView guideArrow;
    private View headerDivider;
    private View guideDivider;

    FrameLayout headerLayout;
    UcCheckBox selectAllCheckBox;
    UcListView appList;
    RunningAppAdapter appAdapter;
    TextView emptyText;
    ScanBackgroundView scanBackground;
    ProImageView whitelistIcon;

	public MemoryBoostView(Context context) {
		super(context);
		
		Resources resources = getResources();

        // Page shell that holds the title, progress, boost button and result page; every view
        // built below ends up inside it.
        clearPage = new ClearPageView(context);

        // The guide row and its children are created only on API 16 and above; on older versions
        // all guide fields stay null.
        if(SdkVersion.isAtLeast(16)){
            guideLayout = new FrameLayout(context);
            guideLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.guide_view_height)));
            guideLayout.setPadding(0,resources.getDimensionPixelSize(R.dimen.memory_super_boost_guide_padding),0,0);

            LinearLayout guideBuddyLayout = new LinearLayout(context);
            guideBuddyLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL));
            guideBuddyLayout.setGravity(Gravity.CENTER);
            guideBuddyLayout.setOrientation(LinearLayout.HORIZONTAL);
            guideLayout.addView(guideBuddyLayout);

            int superMenWidth = resources.getDimensionPixelSize(R.dimen.super_men_width);
            int superMenHeight = resources.getDimensionPixelSize(R.dimen.super_men_height);
            guideIcon = new ProImageView(context);
            guideBuddyLayout.addView(guideIcon,new LinearLayout.LayoutParams(superMenWidth, superMenHeight));
            LinearLayout guideTextLayout = new LinearLayout(context);
            guideTextLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams guideTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            guideTextLayoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.guide_text_margin_right);
            guideTextLayout.setLayoutParams(guideTextLayoutParams);
            guideBuddyLayout.addView(guideTextLayout);

            guideSmallText = new TextView(context);
            guideSmallText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.memory_guide_small));
            guideSmallText.setSingleLine();
            guideTextLayout.addView(guideSmallText);

            guideBigText = new TextView(context);
            guideBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.memory_guide_big));
            guideBigText.setSingleLine();
            guideTextLayout.addView(guideBigText);

            guideArrow = new ProImageView(context);
            int size = Math.round(DensityUtils.toPixels(20));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = resources.getDimensionPixelSize(R.dimen.memory_super_boost_arrow_left_margin);
            guideBuddyLayout.addView(guideArrow,params);

            guideDivider = new View(context);
            guideDivider.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.divider_line_height),Gravity.BOTTOM));
            guideLayout.addView(guideDivider);

            guideLayout.setOnClickListener(guideClickListener);

            // AppState message 2 re-runs requestAccessibility so the guide row's visibility is
            // checked again; this observer is added only when the guide row exists.
            AppState.observers.addObserver(eventListener);
            // Starts hidden; requestAccessibility decides later whether it becomes visible.
            guideLayout.setVisibility(View.GONE);
        }

        headerText = new TextView(context);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.header_text_size));
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.LEFT);
        textLayoutParams.leftMargin = (int) resources.getDimension(R.dimen.header_text_margin_left);
        headerText.setLayoutParams(textLayoutParams);

        // Toggles select-all for the whole model; it is not focusable, so taps on it stay separate
        // from the list's own focus handling.
        selectAllCheckBox = new UcCheckBox(context);
        selectAllCheckBox.setFocusable(false);
        selectAllCheckBox.setOnClickListener(selectAllListener);
        int left = (int) resources.getDimension(R.dimen.checkbox_margin_left);
        int right = (int) resources.getDimension(R.dimen.list_item_content_margin_right);
        selectAllCheckBox.setPadding(left,0,right,0);
        selectAllCheckBox.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,Gravity.CENTER_VERTICAL|Gravity.RIGHT));

        headerDivider = new View(context);
        headerDivider.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.divider_line_height),Gravity.BOTTOM));

        headerLayout = new FrameLayout(context);
        headerLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.header_layout_height)));
        headerLayout.addView(headerText);
        headerLayout.addView(selectAllCheckBox);
        headerLayout.addView(headerDivider);

        appList = new UcListView(context);
        appList.setDividerHeight(0);
        appList.setDivider(null);
        appList.setOnItemClickListener(itemClickListener);
        appList.setOnItemLongClickListener(itemLongClickListener);
        appList.setAdapter(appAdapter = new RunningAppAdapter(context));
        // Weight 1 in the vertical contentView lets the list take the space left over by the
        // header and guide rows.
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		appList.setLayoutParams(listLayoutParams);

        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.device_clean_text_size));
        emptyText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.apk_empty_view_height)));
        emptyText.setVisibility(View.GONE);

        // Placeholder shown while scanning and when the list is empty; it is hidden once items
        // arrive.
        scanBackground = new ScanBackgroundView(context);

        scanBackground.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        if(SdkVersion.isAtLeast(16)){
            contentView.addView(guideLayout);
        }
        contentView.addView(headerLayout);
        contentView.addView(appList);
		contentView.addView(emptyText);
        contentView.addView(scanBackground);


		clearPage.setContentView(contentView);
		clearPage.setBootsButtonListener(bootsButtonListener);
		
		whitelistIcon = new ProImageView(context);
		whitelistIcon.setPadding(0, 0, Math.round(DensityUtils.toPixels(20)), 0);
		whitelistIcon.setImage(resources.getDrawable(R.drawable.whitelist));
		
		clearPage.getEventDispatcher().addListener(pageListener);
        // The top-left area goes back the same way the result page's done button does.
        clearPage.getTopContainer().getLeftContainer().setOnClickListener(resultClickListener);
		whitelistIcon.setLayoutParams(new LinearLayout.LayoutParams(Math.round(DensityUtils.toPixels(50)),Math.round(DensityUtils.toPixels(50))));
		clearPage.getTopContainer().addRightView(whitelistIcon);
        whitelistIcon.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // Opens page 8 of ScreenLockFeature through the main controller.
                InstanceRegistry.getOrCreate(MainController.class).openPage(InstanceRegistry.getOrCreate(ScreenLockFeature.class), 8);
            }
        });

		addView(clearPage);

        // Registered only after every view exists, because model events write to those views.
        model.getObservable().add(modelListener);

        // Runs last because it sets text, colors and images on views created above.
        onThemeChanged(resources);
	}
	
	
	
	/**
	 * Reacts to model messages; most cases act only in one state and advance it, while message 12
	 * (clean progress) and 21 (selection change) act in any state.
	 */
	private Listener<RunningAppsModel, PooledMap> modelListener = new Listener<RunningAppsModel, PooledMap>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onEvent(RunningAppsModel sender, int msgId, PooledMap param) {
			// Message 2 is scan progress; while scanning it updates the junk level, the running
			// total and a subtitle.
			switch(msgId){
			case 2:
				switch(state){
				case 3:

                    // 100 MB and 50 MB thresholds
                    int level = 1;
					// For example, a totalSize of 60 MB passes the 50 MB check but not the 100 MB
					// one, so level becomes 2.
					if(model.totalSize >= 104857600L){
						level = 3;
					}else if(model.totalSize >= 52428800L){
						level = 2;
					}
					
					clearPage.setJunkLevel(level);
					clearPage.setTitle(FileSizeUtil.formatSize(model.totalSize, true));
					// The subtitle comes from key 1 of the event map and is empty when the key is
					// missing.
					clearPage.setSubTitle(PooledMap.getOrDefault(param, 1, ""));
					break;
				}
				break;
			// Messages 3 and 4 both end the scan: select-all mirrors the model, the button turns
			// into "start clean", and state moves from 3 to 4.
			case 3:
			case 4:
				switch(state){
				case 3:
					
					selectAllCheckBox.setChecked(model.isAllSelected());
					clearPage.setBootsButtonText(getResources().getString(R.string.start_clean));
					clearPage.startScanning(false);

					refreshTitle();
					
					state = 4;
					break;
				}
				break;
			// Message 5 delivers items (key 3) while scanning, so the list appears with partial
			// results before the scan ends; state stays 3.
			case 5:
				switch(state){
				case 3:
					
					ViewAnimationProxy.setVisibility(headerLayout, View.VISIBLE);
					ViewAnimationProxy.setVisibility(appList, View.VISIBLE);
					ViewAnimationProxy.setVisibility(scanBackground, View.GONE);

                    final ArrayList<RunningAppInfo> items = (ArrayList<RunningAppInfo>)PooledMap.getOrDefault(param, 3, null);
					appAdapter.setApps(items);
					
					appAdapter.notifyDataSetChanged();
					
					break;
				}
				break;
			// Message 12 reports one cleaned item of size key 2, and the title animates down from
			// the previous figure to what remains.
			case 12:
				// True until some non-zero size has been added; zero-size items therefore keep the
				// next event counted as the first.
				boolean first = (cleanedSize == 0);
				long size = PooledMap.getOrDefault(param, 2, Long.valueOf(0L));
						
				// Created once and reused for every later event; each update writes the animator's
				// current value into the title.
				if (animator == null) {
					animator = (ValueAnimator) ValueAnimator.ofFloat().setDuration(300)
							.addListener(new AnimatorListener() {
								
								@Override
								public void onUpdate() {
									clearPage.setTitle(FileSizeUtil.formatSize(animator.getIntValue(), true));
								}
							});
				}
				
				// For example, with totalSize 200 MB and a first item of 30 MB, the animation runs
				// from 200 to 170 MB; a following 50 MB item runs from wherever the title is now
				// to 120 MB.
				long oldValue = first ? model.totalSize : animator.getIntValue();
				
				cleanedSize += size;
				long leftSize = model.totalSize - cleanedSize;
				// Clamped at zero so the title never shows a negative size when the cleaned sizes
				// add up to more than the scanned total.
				long newValue = (leftSize <= 0 ? 0 : leftSize);

				// Cancelling first lets a fast run of events retarget the animation from its
				// current value instead of stacking animations.
				animator.cancel();
				animator.setStartValue(Long.valueOf(oldValue))
				.setEndValue(Long.valueOf(newValue)).start();
				
				break;
			// Message 21 is a selection change; it refreshes rows, the select-all box and the
			// selected-count subtitle whatever the state.
			case 21:
				appAdapter.notifyDataSetChanged();
				selectAllCheckBox.setChecked(model.isAllSelected());

				clearPage.setSubTitle(getResources().getString(R.string.running_apps,model.getSelectedCount()));

				break;
			// Message 13 ends cleaning; the rows are dropped and state moves from 7 to 8, which
			// lets page message 2 show the result.
			case 13:
				switch(state){
				case 7:
					
					appAdapter.setApps(null);
					clearPage.stopScanning(false);

					state = 8;
					break;
				}
				break;
		    // Message 23, while the list is shown, refreshes it; if the model then has no apps,
		    // the empty view replaces the list and the button becomes "go back" (state 6).
		    case 23:	
		    	switch(state){
		    	case 5:
		    		appAdapter.notifyDataSetChanged();
		    		
		    		refreshTitle();
		    		
		    		selectAllCheckBox.setChecked(model.isAllSelected());
		    		
		    		if(model.getApps().size() <= 0){
						ViewAnimationProxy.setVisibility(emptyText, View.VISIBLE);
						ViewAnimationProxy.setVisibility(scanBackground, View.VISIBLE);
						ViewAnimationProxy.setVisibility(appList, View.GONE);
						ViewAnimationProxy.setVisibility(headerLayout, View.GONE);
		    			clearPage.setBootsButtonText(getResources().getString(R.string.go_back));
		    			
		    			
		    			state = 6;
		    		}
		    		break;
		    	}
		    	break;
			}
		}
    };
	
    /**
     * Sum of sizes reported by message 12; the boost button resets it to zero each time cleaning
     * starts.
     */
    long cleanedSize;
	/**
	 * Drives the title countdown during cleaning; it is null until the first message 12.
	 */
	ValueAnimator animator;

	
	
	/**
	 * The title shows the model's total size and the subtitle shows how many apps are selected.
	 */
	final void refreshTitle(){
	      Resources resources = getResources();
	      clearPage.setTitleAndSubTitle(FileSizeUtil.formatSize(model.totalSize, true), 
    			  resources.getString(R.string.running_apps,model.getSelectedCount()));
	}

    /**
     * Sets every theme-dependent string, color and image; the guide parts are skipped when the
     * guide row was never built.
     */
    private void onThemeChanged(Resources resources) {
        emptyText.setText(resources.getString(R.string.boots_null));
        clearPage.getTopContainer().setTitle(resources.getString(R.string.memory_boots));
        headerText.setText(resources.getString(R.string.all_running_apps));

        if(guideBigText != null){
            guideBigText.setText(resources.getString(R.string.super_boots_guide_big));
            guideSmallText.setText(resources.getString(R.string.super_boots_guide_small));
        }
        Resources resource = getResources();
        headerText.setTextColor(resource.getColor(R.color.primary_textcolor));
        headerDivider.setBackgroundColor(resource.getColor(R.color.divider_bg));
        emptyText.setTextColor(resource.getColor(R.color.secondary_textcolor));
        if(guideSmallText != null){
            guideLayout.setBackgroundDrawable(ButtonDrawableFactory.create());
            guideDivider.setBackgroundColor(resource.getColor(R.color.divider_bg));
            guideSmallText.setTextColor(resource.getColor(R.color.primary_textcolor));

            guideBigText.setTextColor(resource.getColor(R.color.orange));

            guideIcon.setImage(ThemeProvider.getTheme().getDrawable(1559698566));
            guideArrow.setImage(((VectorShapeDrawable)ThemeProvider.getTheme().getDrawable(1599503890))
                    .setSolidColor(resource.getColor(R.color.orange)));
        }
    }

	/**
	 * Only from state 0: resets the page to its scanning look and moves to state 1, so a repeated
	 * onEnter does nothing.
	 */
	public final void onEnter(boolean animate, PooledMap params) {
		switch (state) {
		case 0:
			ViewAnimationProxy.setVisibility(emptyText, View.GONE);
			ViewAnimationProxy.setVisibility(headerLayout, View.GONE);
			ViewAnimationProxy.setVisibility(appList, View.GONE);
			ViewAnimationProxy.setVisibility(scanBackground, View.VISIBLE);
            clearPage.resetPage();
            whitelistIcon.setVisibility(View.VISIBLE);
			state = 1;
			break;
		}
	}

	/**
	 * Only from state 1: re-checks the guide row, moves to state 2 and starts the usage-access
	 * check whose callback starts the scan.
	 */
	public final void onStart(boolean animated, PooledMap params) {
		switch (state) {
		case 1:

            requestAccessibility();

			state = 2;

			PermissionHelper.checkUsageAccess(new TaskCallback() {

				@Override
				public void onResult(Object data) {
					// A true result sends the request through permissionListener, which starts the
					// scan later; false starts it here.
					boolean hasAuthority = (Boolean) data;
					if (hasAuthority) {
						PermissionHelper.requestUsageAccess(getContext(), permissionListener);
					} else {
						// Checked again because the callback is asynchronous; if onPause has
						// meanwhile set state 10, the scan is not started.
						switch(state){
						case 2:
							model.startScan();
							// Progress starts at 2 of 10 so the bar is already slightly filled
							// when scanning begins.
							clearPage.setMaxProgress(10);
							clearPage.setProgress(2);
							clearPage.setTitleAndSubTitle(FileSizeUtil.formatSize(0L, true), "System");

							ScanTracker.onScanStarted();
							state = 3;
							break;
						}
					}
				}
			});

			break;
		}
	}

	/**
	 * Stops whichever job is running (scan in state 3, clean in state 7), then forces state 10
	 * from any state, which makes late callbacks that check for earlier states do nothing.
	 */
	public final void onPause(boolean animate, PooledMap params) {
		switch (state) {
		case 3:
			
			model.stopScan();
			clearPage.startScanning(true);
			break;
		case 7:

			model.stopClean();
			clearPage.stopScanning(true);
			break;
		}
		
		state = 10;
	}

	/**
	 * Only a paused screen is released: rows and model data are dropped and state returns to 0 so
	 * onEnter can start again.
	 */
	public final void onRelease() {
		switch (state) {
		case 10:
			
			appAdapter.setApps(null);
			model.release();
			state = 0;
			break;

		}
	}
    

	
	/**
	 * Registered in the constructor on API 16 and above; message 2 re-runs the guide visibility
	 * check.
	 */
	private StateObserver eventListener = new StateObserver() {
		

		@Override
		public void onStateChanged(int msgId) {
			switch(msgId){
			case 2:
                requestAccessibility();
				break;
			}
		}
		
	};


    /**
     * Does nothing without the guide row. It reads the service flag and current visibility before
     * the asynchronous accessibility check and then decides with both.
     */
    final void requestAccessibility(){
        if(guideLayout != null){
            InstanceRegistry.getOrCreate(AutoSettingsManager.class);
            final boolean autoEnabled = AutoSettingsManager.isServiceEnabled();
            final boolean guideVisible = guideLayout.getVisibility() == View.VISIBLE;
            PermissionHelper.checkAccessibility(new TaskCallback() {

                @Override
                public void onResult(Object data) {
                    final boolean hasAuthority = (Boolean) data;

                    // Hidden when the service is on and the row is showing, or when access is
                    // granted; shown only when the service is off, the row is hidden and access is
                    // missing. Any other mix leaves the row unchanged, for example service off,
                    // row visible and no access.
                    if ((autoEnabled && guideVisible) || hasAuthority) {
                        guideLayout.setVisibility(View.GONE);
                    } else if (!autoEnabled && !guideVisible && !hasAuthority) {
                        guideLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
	
	/**
	 * Receives the outcome of requestUsageAccess started in onStart; either outcome below starts
	 * the scan if state is still 2.
	 */
	PermissionListener permissionListener = new PermissionListener() {
		
		


		@Override
		public void onChecked(boolean hasUsageAccessRights) {
			// A false result still starts the scan, with the same progress and title setup as
			// onStart.
			if(!hasUsageAccessRights){
				switch(state){

			case 2:
				model.startScan();
				clearPage.setMaxProgress(10);
				clearPage.setProgress(2);
				clearPage.setTitleAndSubTitle(FileSizeUtil.formatSize(0L, true), "System");
	    			
				ScanTracker.onScanStarted();
				state = 3;
				break;
				}
			}
		}

		@Override
		public void onGranted() {
	    	  switch(state){
	    	  case 2:

		    		model.startScan();
   	    			clearPage.setMaxProgress(10);
   	    			clearPage.setProgress(2);
   	    			clearPage.setTitleAndSubTitle(FileSizeUtil.formatSize(0L, true), "System");
   	    			
   		    		ScanTracker.onScanStarted();
   		    		state = 3;
   		    		break;
	    	  }

	  		PermissionHelper.checkAccessibility(new TaskCallback() {
	  			@Override
	  			public void onResult(Object data) {
	  		        boolean hasAuthority = (Boolean) data;
	  		        if ( hasAuthority && guideLayout != null && guideLayout.getVisibility() == View.VISIBLE ){
	  		        	guideLayout.setVisibility(View.GONE);
	  		        }
	  			}
	  		});
		}
    	  
    };

    /**
     * Requests the accessibility service when the guide row is tapped; the flags below keep to one
     * request at a time.
     */
    private View.OnClickListener guideClickListener = new OnClickListener() {

        private boolean scanning = false;
        private boolean configReceived = false;

        // Message 5 marks the settings result as received. The next message 2 then reports the
        // return, unregisters this observer and clears both flags.
        private StateObserver settingsListener = new StateObserver() {

            @Override
            public void onStateChanged(int msgId) {
                switch (msgId) {
                    case 2:

                        if (configReceived) {
                            InstanceRegistry.getOrCreate(AutoSettingsManager.class).onReturnFromSettings();
                            AppState.observers.remove(this);
                            scanning = false;
                            configReceived = false;
                        }
                        break;
                    case 5:
                        configReceived = true;
                        // The timeout is cancelled once the settings result has arrived.
                        UiScheduler.removeCallbacks(timeoutTask);
                        break;
                }
            }
        };

        // Runs 5 seconds after a request with no settings result; it logs the event and allows a
        // new tap, and the settings observer stays registered.
        private Runnable timeoutTask = new Runnable() {

            @Override
            public void run() {
                FlurryAgent.logEvent("memory.config.timeout");
                scanning = false;
            }
        };

        @Override
        public void onClick(View v) {

            // Ignores taps while a request is pending, so the observer is not added twice and only
            // one timeout is posted.
            if (!scanning) {
                scanning = true;
                AppState.observers.addObserver(settingsListener);
                InstanceRegistry.getOrCreate(AutoSettingsManager.class).requestService(
                        SettingsWindowWatcher.class.getName(),
                        getResources().getString(R.string.accessibility_desc));
                UiScheduler.postDelayed(timeoutTask, 5000L);
            }
        }
    } ;//end guideClickListener

    /**
     * Handles page messages: 1 ends the scanning presentation and shows either the list or the
     * empty view, 2 shows the clean result once cleaning has ended.
     */
    private Listener<Object, PooledMap> pageListener = new Listener<Object, PooledMap>() {
		
		@Override
		public void onEvent(Object sender, int msgId, PooledMap objData) {
			switch (msgId) {
			case 1:
				switch(state){
				case 3:
				case 4:
					refreshTitle();
					// With no apps, the empty text appears and the button becomes "go back" (state
					// 6); otherwise the list takes the model's apps (state 5).
					if(model.getApps().size() <= 0){
						ViewAnimationProxy.setVisibility(emptyText, View.VISIBLE);
						clearPage.setBootsButtonText(getResources().getString(R.string.go_back));
						state = 6;
					}else{
						ViewAnimationProxy.setVisibility(emptyText, View.GONE);
						ViewAnimationProxy.setVisibility(scanBackground, View.GONE);
						ViewAnimationProxy.setVisibility(appList, View.VISIBLE);
						ViewAnimationProxy.setVisibility(headerLayout, View.VISIBLE);
						appList.setVisibility(View.VISIBLE);
						appAdapter.setApps(model.getApps());
						state = 5;
					}
					break;
				}
				break;
			case 2:
				// Moves to 9 before building the result, so a repeated message 2 cannot show it
				// twice.
				if(state == 8){
                    state = 9;
                    showCleanResult();
				}
				break;
			}
			
		}

        // Chooses between the guide page and the in-place result page, using preferences to count
        // cleans while there are no categories in the box manager.
        private void showCleanResult() {
            Resources resources = getResources();
            boolean guide = false;

            int bBoxLevel = BoxManager.getInstance().getCategoryCount();

            // without a box level, the guide shows on the first clean and on every 15th clean after it
            if (bBoxLevel > 0) {
                guide = false;
            } else {
                boolean showGuide = false;
                int firstTime = Preferences.getInt("default", "memory_first_clean", -1);
                int count = Preferences.getInt("default", "memory_clean_count", 0);
                int currentTime = TimeUtils.currentTime();
                // Traced: clean 1 reads first -1 and count 0, shows the guide and stores 1. Cleans
                // 2 to 15 read 1 to 14, show nothing and store up to 15. Clean 16 reads 15, shows
                // the guide, and the count wraps to 0 and becomes 1.
                if (firstTime == -1) {
                    Preferences.putInt("default", "memory_first_clean", currentTime);
                    showGuide = true;
                } else if (count % 15 == 0) {
                    boolean noBoxes = false ;
                    // Shows the guide only for a count of exactly zero; a negative count leaves it
                    // off.
                    if (bBoxLevel == 0) {
                        noBoxes = true;
                    }
                    showGuide = noBoxes;
                }
                if (count >= 15) {
                    count = 0;
                }
                count++;
                Preferences.putInt("default", "memory_clean_count", count);
                guide = showGuide;
            }

            if(guide){
                FlurryAgent.logEvent("BoostBox.Guide");
                // The released size goes to the guide page under key 10003.
                PooledMap params = PooledMap.obtain().put(10003, Long.valueOf(model.releasedSize));
                InstanceRegistry.getOrCreate(MainController.class).openPage(InstanceRegistry.getOrCreate(ScreenLockFeature.class),
                        21, params);
                // Leaves this screen right after opening the guide page.
                InstanceRegistry.getOrCreate(MainController.class).goBack();
            }else{
                CleanResultsPage result = new CleanResultsPage(getContext());
                result.getGuideButton().setOnClickListener(resultClickListener);
                result.setClearSize(model.releasedSize);
                result.setGuideButtonText(resources.getString(R.string.done));

                // The whitelist icon is hidden so it does not show over the result page.
                whitelistIcon.setVisibility(View.GONE);
                clearPage.setResultPage(result);
                clearPage.showResultPage();
                // Key 1 carries the released size and key 2 a zero; the map is recycled after
                // report returns.
                PooledMap invokeParams = PooledMap.obtain().put(1, Long.valueOf(model.releasedSize)).put(2, Integer.valueOf(0));
                CleanResultReporter.report(getContext(), invokeParams);
                invokeParams.recycle();
            }
        }
	};
	
	/**
	 * Lets MainAccess handle back first and falls back to the controller's goBack when it returns
	 * false.
	 */
	View.OnClickListener resultClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!InstanceRegistry.getOrCreate(MainAccess.class).handleBack()) {
				InstanceRegistry.getOrCreate(MainController.class).goBack();
			}
		}
	};
    /**
     * A row tap flips that row's checkbox; the row view is assumed to be a RunningAppItemView.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
        int position, long id) {
            RunningAppItemView app = (RunningAppItemView)view;
            app.toggleChecked();
        }
    };
    /**
     * Long press opens a popup with one action that adds the app to the model's keep list.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			final RunningAppInfo appInfo = ((RunningAppItemView)view).getAppInfo();
			
			Context context = getContext();
			
			final QuickActionPopup popup = new QuickActionPopup(view);
			
			ItemHolder item = new ItemHolder();
	        item.setTitle(context.getString(R.string.add_keep_list));
	        item.setClickListener(new OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	popup.dismiss();
		        	
		        	model.addToKeepList(appInfo);
		        }
	        });

		    popup.addAction(item);
	        popup.show();
			
			// Returning true consumes the long press, so the normal item click does not also
			// toggle the row.
			return true;
		}
    	
    };

    /**
     * Inverts the model's all-selected state; the model's message 21 then refreshes the rows and
     * this checkbox.
     */
    private OnClickListener selectAllListener = new OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    	        boolean bSelected = model.isAllSelected();
    	        bSelected = !bSelected;
    	        model.setAllSelected(bSelected);
    	    }
    };
    
    /**
     * The main button's action depends on state; in other states, such as 7 while cleaning, it
     * does nothing.
     */
    private View.OnClickListener bootsButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch(state){
			// No break after the log call, so stopping a scan falls through to the go-back action
			// of state 6.
			case 3:
	    		FlurryAgent.logEvent("memory.stop.scaning");
			case 6:
				InstanceRegistry.getOrCreate(MainController.class).goBack();
				break;
			case 5: {
	    		FlurryAgent.logEvent("memory.start.clean");
	    		int count = model.getSelectedCount();
	    		// Cleaning needs at least one selected app; otherwise a toast appears and state
	    		// stays 5.
	    		if (count > 0) {
	    			
					clearPage.setSubTitle(getResources().getString(R.string.cleaning));

					model.startClean();
					
					cleanedSize = 0;

					state = 7;
					

					// The progress maximum is the number of selected apps, one step per cleaned
					// app, starting at 2 like the scan.
					clearPage.setMaxProgress(model.getSelectedCount());
					
					clearPage.setProgress(2);

				} else {
					Toast.makeText(getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT).show();
				}
				break;
				}
			}
			
		}
	};
	
}
