/*
 * Drives a cache-clean screen through an integer state machine. Loading and the first visibility
 * change reset the page and start a scan, after an optional root request. Model events then update
 * progress, title and junk level, and the main button or the page's event 1 switches to a
 * checkable list of cache groups or to an empty message. The button then starts cleaning: model
 * event 6 stops the page animation, and the page's event 2 shows the result page. The model
 * listener, page listener, click handlers and lifecycle callbacks all share `state` and each acts
 * only in specific states, so events arriving in other states are ignored.
 */
package com.ucweb.master.fileclean.standard;

import com.ucweb.master.main.PageScenePages;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.CustomDialog;
import com.ucweb.master.clearmaster.custom.CustomExpandListView;
import com.ucweb.master.clearmaster.model.ItemHolder;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.fileclean.zutil.standard.CacheItem;
import com.ucweb.master.root.RootCallback;
import com.ucweb.master.root.RootManager;
import com.ucweb.master.ui.page.CleanResultsPage;
import com.ucweb.master.ui.page.ClearPageView;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.OnCheckedChangeListener;
import com.ucweb.master.ui.view.QuickActionPopup;
import com.ucweb.master.ui.view.ScanBackgroundView;
import com.ucweb.master.ui.view.UcCheckBox;
import com.ucweb.ui.flux.animation.ViewAnimationProxy;

/**
 * Back clicks on the top bar and clicks on the result page's guide button both pop the top page
 * from PageScenePages.
 */
public class CacheCleanView extends SceneViewBase {
    /**
     * The cleaner is registered in InstanceRegistry when this view is created. Its totals
     * (totalSize, selectedSize, packageCount, processedCount) feed every title, subtitle and
     * progress update below.
     */
    final CacheCleaner model = InstanceRegistry.register(new CacheCleaner());
    // Current step of the scan / clean flow
    int state = 0;
    /**
     * Handles cleaner events by state. Each event is handled only in the listed states, so for
     * example event 2 arriving after the scan has moved to state 4 does nothing.
     */
    private DefaultListener modelListener = new DefaultListener() {
        @Override
        public final void onEvent(Object sender, int event, PooledMap data) {
            int level;
            switch (event) {
                // Event 7 while the list is shown (state 5) refreshes the groups and the
                // selected-size subtitle.
                case 7:
                    switch (CacheCleanView.this.state) {
                        case 5:
                            CacheCleanView.this.adapter.setGroups(CacheCleanView.this.model.appGroups);
                            CacheCleanView.this.updateSubTitle();
                            return;
                    
                        default:
                            return;
                    }
            
                // Event 8 in state 5 rebuilds the list and headings. If the total size is zero or
                // less, the list is swapped for the empty message and the button becomes go back
                // (state 6), whose click pops the page.
                case 8:
                    switch (CacheCleanView.this.state) {
                        case 5:
                            CacheCleanView.this.updateTitle();
                            CacheCleanView.this.updateSubTitle();
                            CacheCleanView.this.adapter.setGroups(CacheCleanView.this.model.appGroups);
                            if (CacheCleanView.this.model.totalSize <= 0) {
                                ViewAnimationProxy.setVisibility(CacheCleanView.this.listView, View.GONE);
                                ViewAnimationProxy.setVisibility(CacheCleanView.this.emptyView, View.VISIBLE);
                                ViewAnimationProxy.setVisibility(CacheCleanView.this.scanBackground, View.VISIBLE);
                                CacheCleanView.this.clearPage.setBootsButtonText(CacheCleanView.this.getResources().getString(R.string.go_back));
                                CacheCleanView.this.state = 6;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                
                // Event 2 during the scan (state 3) moves the progress bar, shows the current app
                // name as subtitle and grades the junk level by total size.
                case 2:
                    switch (CacheCleanView.this.state) {
                        case 3:
                            CacheCleanView.this.updateProgress();
                            CacheCleanView.this.clearPage.setSubTitle(CacheCleanView.this.model.currentAppName);
                            level = 1;
                            // 104857600 is 100 × 1024 × 1024 and 52428800 is half that. For
                            // example, totalSize 60,000,000 gives level 2, 120,000,000 gives level
                            // 3, and anything under 52428800 stays at level 1.
                            if (CacheCleanView.this.model.totalSize >= 104857600L) {
                                level = 3;
                            } else if (CacheCleanView.this.model.totalSize >= 52428800L) {
                                level = 2;
                            }
                            CacheCleanView.this.clearPage.setJunkLevel(level);
                            CacheCleanView.this.updateTitle();
                            break;
                    }
                    break;
                
                // Event 6 during cleaning (state 7) stops the page animation and moves to state 8.
                // The result page then waits for the page's own event 2 in progressListener.
                case 6:
                    switch (CacheCleanView.this.state) {
                        case 7:
                            CacheCleanView.this.clearPage.stopScanning(false);
                            CacheCleanView.this.state = 8;
                            break;
                        default:
                            break;
                    }
                    break;
                // Event 5 during cleaning only advances the progress bar.
                case 5:
                    switch (CacheCleanView.this.state) {
                        case 7:
                            CacheCleanView.this.updateProgress();
                            break;
                        default:
                            break;
                    }
                    break;
                // Event 3 in state 3 starts the page's scanning animation and moves to state 4.
                // After that, model event 2 no longer updates progress, since it is handled only
                // in state 3.
                case 3:
                    switch (CacheCleanView.this.state) {
                        case 3:
                            CacheCleanView.this.updateTitle();
                            CacheCleanView.this.updateSubTitle();
                            CacheCleanView.this.clearPage.startScanning(false);
                            CacheCleanView.this.state = 4;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    
            }
        }
    };
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public final void onClick(View v) {
            InstanceRegistry.getOrCreate(PageScenePages.class).pop();
        }
    };
    /**
     * The main button's meaning depends on state: stop the scan (3), go back (6) or start cleaning
     * (5). Clicks in any other state do nothing.
     */
    private OnClickListener bootsClickListener = new OnClickListener() {
        @Override
        public final void onClick(View v) {
            switch (CacheCleanView.this.state) {
                case 3:
                    int appCount;
                    FlurryAgent.logEvent("cache.stop.scaning");
                    // Stopping keeps whatever the scan found so far. The same list-or-empty switch
                    // as progressListener's event 1 follows.
                    CacheCleanView.this.model.cancelScan();
                    CacheCleanView.this.clearPage.startScanning(true);
                    int groupCount = 0;
                    if (CacheCleanView.this.model == null || CacheCleanView.this.model.totalSize <= 0) {
                        CacheCleanView.this.updateSubTitle();
                        ViewAnimationProxy.setVisibility(CacheCleanView.this.emptyView, View.VISIBLE);
                        CacheCleanView.this.clearPage.setBootsButtonText(CacheCleanView.this.getResources().getString(R.string.go_back));
                        CacheCleanView.this.state = 6;
                        break;
                    } else {
                        ViewAnimationProxy.setVisibility(CacheCleanView.this.scanBackground, View.GONE);
                        ViewAnimationProxy.setVisibility(CacheCleanView.this.listView, View.VISIBLE);
                        CacheCleanView.this.adapter.setGroups(CacheCleanView.this.model.appGroups);
                        CacheCleanView.this.clearPage.setBootsButtonText(CacheCleanView.this.getResources().getString(R.string.start_clean));
                        // Groups are auto-expanded only when there are zero or one of them; with
                        // two or more, every group starts collapsed.
                        if (CacheCleanView.this.model.appGroups.size() <= 1) {
                            appCount = CacheCleanView.this.model.appGroups.size();
                            while (groupCount < appCount) {
                                CacheCleanView.this.listView.expandGroup(groupCount);
                                groupCount++;
                            }
                        }
                        CacheCleanView.this.updateTitle();
                        CacheCleanView.this.updateSubTitle();
                        CacheCleanView.this.state = 5;
                        break;
                    }
                    
                // State 6 means there is nothing to clean, so the button pops the page.
                case 6:
                    InstanceRegistry.getOrCreate(PageScenePages.class).pop();
                    break;
                case 5:
                    FlurryAgent.logEvent("cache.start.clean");
                    // Cleaning needs a non-zero selection. Otherwise a short toast is shown and
                    // the state stays 5, so the user can change the selection and press again.
                    if (CacheCleanView.this.model.selectedSize > 0) {
                        int count = CacheCleanView.this.adapter.getGroupCount();
                        for (int i = 0; i < count; i++) {
                            CacheCleanView.this.listView.collapseGroup(i);
                        }
                        CacheCleanView.this.clearPage.setSubTitle(CacheCleanView.this.getResources().getString(R.string.cleaning));
                        CacheCleanView.this.model.startClean();
                        // Progress is set right after startClean, so the bar shows the model's
                        // counts before the first event 5 arrives.
                        CacheCleanView.this.updateProgress();
                        CacheCleanView.this.state = 7;
                    } else {
                        Toast.makeText(CacheCleanView.this.getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Listens to the ClearPageView's dispatcher, not the model. Event 1 ends the scan phase, and
     * event 2 after cleaning opens the result page.
     */
    private DefaultListener progressListener = new DefaultListener() {
        @Override
        public final void onEvent(Object sender, int event, PooledMap data) {
            int groupCount;
            switch (event) {
                // Event 1 in state 3, 4 or 5 shows either the empty message (state 6) or the
                // selectable list (state 5). In state 5 it simply rebuilds the same list and
                // headings.
                case 1:
                    switch (CacheCleanView.this.state) {
                        case 3:
                        case 4:
                        case 5:
                            if (CacheCleanView.this.model == null || CacheCleanView.this.model.totalSize <= 0) {
                                CacheCleanView.this.updateSubTitle();
                                ViewAnimationProxy.setVisibility(CacheCleanView.this.emptyView, View.VISIBLE);
                                CacheCleanView.this.clearPage.setBootsButtonText(CacheCleanView.this.getResources().getString(R.string.go_back));
                                CacheCleanView.this.state = 6;
                                break;
                            }
                            ViewAnimationProxy.setVisibility(CacheCleanView.this.scanBackground, View.GONE);
                            ViewAnimationProxy.setVisibility(CacheCleanView.this.listView, View.VISIBLE);
                            CacheCleanView.this.adapter.setGroups(CacheCleanView.this.model.appGroups);
                            CacheCleanView.this.clearPage.setBootsButtonText(CacheCleanView.this.getResources().getString(R.string.start_clean));
                            if (CacheCleanView.this.model.appGroups.size() <= 1) {
                                groupCount = CacheCleanView.this.model.appGroups.size();
                                for (int i = 0; i < groupCount; i++) {
                                    CacheCleanView.this.listView.expandGroup(i);
                                }
                            }
                            CacheCleanView.this.updateTitle();
                            CacheCleanView.this.updateSubTitle();
                            CacheCleanView.this.state = 5;
                            break;
                        default:
                            break;
                    }
                    break;
                
                // Event 2 only matters once cleaning has stopped (state 8). The result page is
                // filled with the selected size and shown, and state 9 leaves every handler idle
                // until onEnter.
                case 2:
                    switch (CacheCleanView.this.state) {
                        case 8:
                            Resources resources = CacheCleanView.this.getResources();
                            CacheCleanView.this.resultPage.setGuideButtonText(resources.getString(R.string.daily_clear_end_button));
                            CacheCleanView.this.resultPage.setIndicateDrawable(resources.getDrawable(R.drawable.shuazi));
                            CacheCleanView.this.resultPage.setClearSize(CacheCleanView.this.model.selectedSize);
                            CacheCleanView.this.clearPage.showResultPage();
                            CacheCleanView.this.state = 9;
                            break;
                        default:
                            break;
                    }
                default:
                    break;
            
            }
            
        }
    };
    /**
     * Child taps act only while the list is shown (state 5). The handler always returns true, so
     * the list's default click handling is consumed.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                long id) {
            switch (CacheCleanView.this.state) {
                case 5:
                    final CacheItem child = (CacheItem) CacheCleanView.this.adapter.getChild(groupPosition, childPosition);
                    // Items with empty extra text get a popup menu. Items with extra text have
                    // their files deleted, after a confirmation dialog unless the user has opted
                    // out of it.
                    if (TextUtils.isEmpty(child.extra)) {
                        final QuickActionPopup menu = new QuickActionPopup(v);
                        ItemHolder item = new ItemHolder();
                        item.setTitle(CacheCleanView.this.getResources().getString(R.string.trash_clear_cache_button));
                        item.setClickListener(new OnClickListener() {
                            public final void onClick(View v) {
                                menu.dismiss();
                                // The adapter is refreshed right after the model call, so the row
                                // reflects any change the model made to the item.
                                CacheCleanView.this.model.openAppDetails(child);
                                CacheCleanView.this.adapter.notifyDataSetChanged();
                            }
                        });
                        menu.addAction(item);
                        // The second menu action, which calls clearItem, is offered only when
                        // RootManager reports root.
                        if (RootManager.isRooted()) {
                            item = new ItemHolder();
                            item.setTitle(CacheCleanView.this.getResources().getString(R.string.add_keep_list));
                            item.setClickListener(new OnClickListener() {
                                public final void onClick(View v) {
                                    menu.dismiss();
                                    CacheCleanView.this.model.clearItem(child);
                                    CacheCleanView.this.adapter.notifyDataSetChanged();
                                }
                            });
                            menu.addAction(item);
                        }
                        menu.show();
                    } else {
                        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext());
                        // Once the check box in the dialog below has been ticked, later taps
                        // delete at once with no dialog.
                        if (defaultSharedPreferences.getBoolean("daily_tips_checked", false)) {
                            CacheCleanView.this.model.deleteItemFiles(child);
                        } else {
                            Context context = CacheCleanView.this.getContext();
                            final CustomDialog dialog = new CustomDialog(context);
                            dialog.setIcon(ThemeProvider.getTheme().getDrawable(1481102489));
                            dialog.setMessage(R.string.clear_depth_clear_tips);
                            UcCheckBox checkBox = new UcCheckBox(context);
                            checkBox.setText(context.getString(R.string.next_not_tips));
                            checkBox.setTextColor(CacheCleanView.this.getResources().getColor(R.color.secondary_textcolor));
                            checkBox.setOnCheckStateChangedListener(new OnCheckedChangeListener() {
                                @Override
                                public final void onCheckedChanged(UcCheckBox checkBox, boolean isChecked) {
                                    // The preference is written on every toggle, independent of
                                    // which dialog button is pressed, so ticking and then
                                    // cancelling still skips the dialog next time.
                                    defaultSharedPreferences.edit().putBoolean("daily_tips_checked", isChecked).commit();
                                }
                            });
                            dialog.addContentView(checkBox);
                            // Only the confirm button deletes; cancel just closes the dialog.
                            dialog.setConfirmButton(R.string.clear_depth_button_delete, new OnClickListener() {
                                public final void onClick(View v) {
                                    dialog.dismiss();
                                    CacheCleanView.this.model.deleteItemFiles(child);
                                }
                            });
                            dialog.setCancelButton(new OnClickListener() {
                                public final void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                default:
                    break;
            }
            return true;
        }
    };
    CacheListAdapter adapter;
    CustomExpandListView listView;
    TextView emptyView;
    ScanBackgroundView scanBackground;
    ClearPageView clearPage;
    CleanResultsPage resultPage;
    /**
     * Both callbacks lead to startScan, which acts only in state 2 and leaves it. The scan
     * therefore starts once whether root is gained or reported as not allowed.
     */
    private RootCallback scanListener = new RootCallback() {
        @Override
        public final void onRootGained() {
            CacheCleanView.this.startScan();
        }

        @Override
        public final void onRootChecked(boolean allow) {
            if (!allow) {
                CacheCleanView.this.startScan();
            }
        }
    };
    private LinearLayout container;

    /**
     * Builds the page once. The list, empty message and scan background are stacked in a vertical
     * container inside ClearPageView, and their visibility is then driven by state changes.
     */
    public CacheCleanView(Context context) {
        super(context);
        Resources resources = getResources();
        this.adapter = new CacheListAdapter();
        this.listView = new CustomExpandListView(context);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnChildClickListener(this.childClickListener);
        this.emptyView = new TextView(context);
        // The text size is in pixels, matching the pixel value getDimension returns.
        this.emptyView.setGravity(Gravity.CENTER);
        this.emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.device_clean_text_size));
        // Full width, fixed height from resources.
        this.emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.apk_empty_view_height)));
        // Hidden until a scan ends with nothing found.
        this.emptyView.setVisibility(View.GONE);
        this.scanBackground = new ScanBackgroundView(context);
        this.scanBackground.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.addView(this.listView);
        this.container.addView(this.emptyView);
        this.container.addView(this.scanBackground);
        this.clearPage = new ClearPageView(context);
        this.clearPage.setBootsButtonListener(this.bootsClickListener);
        // progressListener must be attached to the page's dispatcher, or the scan never reaches
        // the list and the result page never appears.
        this.clearPage.getEventDispatcher().addListener(this.progressListener);
        this.clearPage.setContentView(this.container);
        this.clearPage.getTopContainer().getLeftContainer().setOnClickListener(this.clickListener);
        this.resultPage = new CleanResultsPage(context);
        this.resultPage.getGuideButton().setOnClickListener(this.clickListener);
        this.clearPage.setResultPage(this.resultPage);
        addView(this.clearPage);
        // The model listener is attached after every view it touches exists.
        this.model.getListeners().addListener(this.modelListener);
        Resources res = getResources();
        this.emptyView.setText(res.getString(R.string.boots_null));
        this.clearPage.getTopContainer().setTitle(res.getString(R.string.clear_cache));
        res = getResources();
        this.listView.setSelector(res.getDrawable(R.drawable.listview_item_selector));
        this.emptyView.setTextColor(res.getColor(R.color.secondary_textcolor));
    }

    /**
     * Max is the package count and progress the processed count, so 12 processed of 40 packages
     * fills 12/40 of the bar.
     */
    final void updateProgress() {
        this.clearPage.setMaxProgress(this.model.packageCount);
        this.clearPage.setProgress(this.model.processedCount);
    }

    /**
     * Shows the total found size, formatted by FileSizeUtil.
     */
    final void updateTitle() {
        this.clearPage.setTitle(FileSizeUtil.formatSize(this.model.totalSize, true));
    }

    /**
     * Shows the selected size formatted into the clear_select_size string.
     */
    final void updateSubTitle() {
        this.clearPage.setSubTitle(getResources().getString(R.string.clear_select_size, new Object[]{FileSizeUtil.formatSize(this.model.selectedSize, true)}));
    }

    /**
     * Runs only in state 2, which onVisibilityChanged sets. The title is reset to a formatted zero
     * before the first size arrives.
     */
    final void startScan() {
        switch (this.state) {
            case 2:
                this.model.startScan();
                this.clearPage.setTitleAndSubTitle(FileSizeUtil.formatSize(0L, true), "System");
                this.state = 3;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onLoad(PooledMap data) {
        switch (this.state) {
            case 0:
                ViewAnimationProxy.setVisibility(this.emptyView, View.GONE);
                ViewAnimationProxy.setVisibility(this.listView, View.GONE);
                ViewAnimationProxy.setVisibility(this.scanBackground, View.VISIBLE);
                this.clearPage.resetPage();
                this.state = 1;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        switch (this.state) {
            case 1:
                this.state = 2;
                if (RootManager.shouldShowGuide()) {
                    RootManager.requestRoot(this.scanListener);
                    return;
                } else {
                    startScan();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onEnter() {
        switch (this.state) {
            case 7:
                this.model.cancelClean();
                this.clearPage.stopScanning(true);
                break;
            case 3:
                this.model.cancelScan();
                this.clearPage.startScanning(true);
                break;
            default:
                break;
        }
        this.state = 10;
    }

    @Override
    public final void onExit() {
        switch (this.state) {
            case 10:
                this.adapter.setGroups(null);
                this.model.reset();
                this.state = 0;
                return;
            default:
                return;
        }
    }
}
