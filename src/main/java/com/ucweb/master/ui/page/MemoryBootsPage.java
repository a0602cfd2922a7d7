/*
 * Runs the memory-boost screen as a state machine held in the int field state. It scans running
 * processes, lists them for selection, stops the chosen ones through one of three strategies and
 * then shows a results page. Page callbacks, clearPage events, scan callbacks and clean callbacks
 * each act only in the states they expect, then advance state. appItems, totalSize and clearedSize
 * are shared by the scan, the list, the header and the clean callbacks. After a clean, each listed
 * item's stored level and failure count are brought up to date from a fresh scan of running
 * processes.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.main.PageScenePages;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.base.frame.UiScheduler;
import com.ucweb.base.lifecycle.AppState;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.lifecycle.StateObserver;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.util.SdkVersion;
import com.ucweb.master.R;
import com.ucweb.master.base.androidsettings.auto.AutoSettingsManager;
import com.ucweb.master.database.KeepListDao;
import com.ucweb.master.clearmaster.model.ItemHolder;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.process.AppDatabase;
import com.ucweb.master.process.ForceStopTaskRunner;
import com.ucweb.master.process.KillManager;
import com.ucweb.master.process.OverlayController;
import com.ucweb.master.process.ProcessItem;
import com.ucweb.master.process.ProcessKiller;
import com.ucweb.master.process.ScanTask;
import com.ucweb.master.process.SettingsWindowWatcher;
import com.ucweb.master.process.StopCallback;
import com.ucweb.master.process.scan.AppInfo;
import com.ucweb.master.process.scan.ProcessScanner;
import com.ucweb.master.root.RootCallback;
import com.ucweb.master.root.RootManager;
import com.ucweb.master.root2.MemoryUtil;
import com.ucweb.master.root2.RootShell;
import com.ucweb.master.task.ProgressUpdate;
import com.ucweb.master.task.TaskCallback;
import com.ucweb.master.ui.adapter.CleanItemAdapter;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.QuickActionPopup;
import com.ucweb.master.ui.view.ScanBackgroundView;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.ui.flux.animation.ViewAnimationProxy;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.vector.VectorShapeDrawable;
import com.ucweb.ui.view.ProImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds its whole view tree in code. It must receive onLoad and then onVisibilityChanged before a
 * scan can start.
 */
public class MemoryBootsPage extends SceneViewBase {
    /**
     * Outer frame that owns the title, progress, action button, result page and event dispatcher;
     * every other view here sits inside its content view.
     */
    ClearPageView clearPage;
    /**
     * Built only on API 16 and up, so it and the guide views below stay null on older systems;
     * each use of them is guarded by a null check on superBoostGuide or guideBigText.
     */
    FrameLayout superBoostGuide;
    private TextView guideSmallText;
    private TextView guideBigText;
    private ProImageView arrowIcon;
    private View superDivider;
    private ImageView headerDot;
    private TextView headerText;
    private View headerDivider;
    FrameLayout headerLayout;
    UcListView appList;
    CleanItemAdapter appAdapter;
    TextView emptyText;
    ScanBackgroundView scanBackground;
    CleanResultsPage resultPage;
    /**
     * Page state: 0 idle, 1 loaded, 2 ready to scan, 3 scanning, 4 scan done, 5 list shown, 6
     * nothing found, 7 cleaning, 8 clean done, 9 results shown, 10 after onEnter; onExit takes 10
     * back to 0.
     */
    int state = 0;
    /**
     * Filled by the scan callbacks, shrunk by the popup actions and cleared in onExit; clicks and
     * the clean callbacks read selection from it.
     */
    List<ProcessItem> appItems = new ArrayList<ProcessItem>();
    ScanTask scanTask;
    ProcessKiller cleanTask;
    /**
     * Sum of the scan's Long payloads. The title shows totalSize minus clearedSize, so 80 MiB
     * scanned with 30 MiB cleared shows 50 MiB.
     */
    long totalSize;
    /**
     * Memory counted as freed; zeroed when a scan starts, when the clean button is pressed and in
     * onExit.
     */
    long clearedSize;
    /**
     * Number of root-mode progress callbacks so far, shown against a maximum equal to the number
     * of items being cleaned.
     */
    int cleanProgress = 0;
    /**
     * Exists only for the accessibility strategy; it is set to null after that clean finishes and
     * in onExit, so the null checks around it skip the other strategies.
     */
    MemoryBoostMaskView maskView;
    /**
     * Registered only when the guide row is built; on AppState change 2 it re-runs the guide
     * visibility check.
     */
    private StateObserver stateListener = new StateObserver() {
        @Override
        public final void onStateChanged(final int newState) {
            switch (newState) {
                case 2:
                    updateGuideVisibility();
                    break;
            }
        }
    };
    private ProImageView superIcon;

    /**
     * Builds the memory boost page.
     *
     * @param context the context
     */
    public MemoryBootsPage(Context context) {
        super(context);

        Resources resources = getResources();

        // Created first because the content layout, button listener and result page are all
        // attached to it further down.
        clearPage = new ClearPageView(context);
        // 超级加速
        if (SdkVersion.isAtLeast(16)) {
            // Guide row: an icon, two single-line texts and an arrow laid out horizontally and
            // centred, with a divider pinned to the bottom of the frame.
            superBoostGuide = new FrameLayout(context);
            superBoostGuide.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            resources.getDimensionPixelSize(R.dimen.guide_view_height)));
            superBoostGuide.setPadding(0,
                    resources.getDimensionPixelSize(R.dimen.memory_super_boost_guide_padding),
                    0, 0);

            LinearLayout content = new LinearLayout(context);
            content.setLayoutParams(
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
            content.setGravity(Gravity.CENTER);
            content.setOrientation(LinearLayout.HORIZONTAL);
            superBoostGuide.addView(content);

            // Icon size comes from dimension resources, while the arrow below is a fixed square.
            int iconWidth = resources.getDimensionPixelSize(R.dimen.super_men_width);
            int iconHeight = resources.getDimensionPixelSize(R.dimen.super_men_height);
            superIcon = new ProImageView(context);
            content.addView(superIcon,
                    new LinearLayout.LayoutParams(iconWidth, iconHeight));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams textsParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            textsParams.leftMargin =
                    resources.getDimensionPixelSize(R.dimen.guide_text_margin_right);
            texts.setLayoutParams(textsParams);
            content.addView(texts);

            guideSmallText = new TextView(context);
            guideSmallText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.memory_guide_small));
            guideSmallText.setSingleLine();
            texts.addView(guideSmallText);
            guideBigText = new TextView(context);
            guideBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.memory_guide_big));
            guideBigText.setSingleLine();
            texts.addView(guideBigText);

            arrowIcon = new ProImageView(context);
            // The arrow is a 20dp square converted to pixels and rounded to whole pixels.
            int arrowWidth = Math.round(DensityUtils.toPixels(20.0F));
            LinearLayout.LayoutParams arrowParams =
                    new LinearLayout.LayoutParams(arrowWidth, arrowWidth);
            arrowParams.gravity = Gravity.CENTER_VERTICAL;
            arrowParams.leftMargin =
                    resources.getDimensionPixelSize(R.dimen.memory_super_boost_arrow_left_margin);
            content.addView(arrowIcon, arrowParams);

            this.superDivider = new View(context);
            this.superDivider.setLayoutParams(new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) resources.getDimension(R.dimen.divider_line_height),
                    Gravity.BOTTOM));
            superBoostGuide.addView(this.superDivider);

            // listener
            superBoostGuide.setOnClickListener(accessibilityGuideListener);
            // listening
            AppState.observers.addObserver(stateListener);

            // Starts hidden; updateGuideVisibility decides whether to show it once the page
            // becomes visible.
            superBoostGuide.setVisibility(View.GONE);
        }
        // Header图标
        headerDot = new ImageView(context);
        // The header dot, text and divider are stacked in one FrameLayout, with the divider
        // aligned to the bottom.
        headerDot.setClickable(false);
        int dotSize = (int) resources.getDimension(R.dimen.header_dot_size);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(
                dotSize, dotSize,
                Gravity.CENTER_VERTICAL | Gravity.LEFT);
        dotParams.leftMargin = (int) resources.getDimension(R.dimen.header_dot_margin_left);
        headerDot.setLayoutParams(dotParams);
        // Header text
        headerText = new TextView(context);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.header_text_size));
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textParams.leftMargin = (int) resources.getDimension(R.dimen.header_text_margin_left);
        headerText.setLayoutParams(textParams);
        // Header divider
        headerDivider = new View(context);
        headerDivider.setLayoutParams(new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) resources.getDimension(R.dimen.divider_line_height),
                Gravity.BOTTOM));
        // Header layout
        headerLayout = new FrameLayout(context);
        headerLayout.setLayoutParams(new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) resources.getDimension(R.dimen.header_layout_height)));
        headerLayout.addView(headerDot);
        headerLayout.addView(headerText);
        headerLayout.addView(headerDivider);
        // 列表
        appList = new UcListView(context);
        // A zero divider height and a null divider mean the rows draw no separators.
        appList.setDividerHeight(0);
        appList.setDivider(null);
        appAdapter = new CleanItemAdapter(context);
        appList.setAdapter(appAdapter);
        appList.setOnItemClickListener(itemClickListener);
        appList.setOnItemLongClickListener(itemLongClickListener);
        // Weight 1 with wrap height lets the list take whatever vertical space the guide, header
        // and empty text leave over.
        LinearLayout.LayoutParams appListParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f);
        appList.setLayoutParams(appListParams);
        // Empty text
        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.device_clean_text_size));
        emptyText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) resources.getDimension(R.dimen.apk_empty_view_height)));
        // Stays hidden until the scan finds nothing or the last item is removed.
        emptyText.setVisibility(View.GONE);
        // Scan background
        scanBackground = new ScanBackgroundView(context);
        scanBackground.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // 主视图
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // superBoostGuide is null below API 16, so it is added only under the same check that
        // built it.
        if (SdkVersion.isAtLeast(16)) {
            layout.addView(superBoostGuide);
        }
        layout.addView(headerLayout);
        layout.addView(appList);
        layout.addView(emptyText);
        layout.addView(scanBackground);
        // Views are stacked top to bottom in this order: guide, header, list, empty text, scan
        // background.
        clearPage.setContentView(layout);
        // 加速按钮
        clearPage.setBootsButtonListener(bootsButtonListener);
        // 结果页
        resultPage = new CleanResultsPage(context);
        // clearPage holds the result page and later shows it through showResultPage in state 8.
        clearPage.setResultPage(resultPage);
        // 事件接收
        clearPage.getEventDispatcher().addListener(clearListener);
        // 返回主页按钮
        clearPage.getTopContainer().getLeftContainer().setOnClickListener(openMainListener);
        // Both the top bar's left container and the result page's guide button pop this page from
        // the scene stack.
        resultPage.getGuideButton().setOnClickListener(openMainListener);

        this.addView(clearPage);

        // Texts, colours and icons are applied only after every view exists, because these calls
        // write into the header, the result page and, when built, the guide views.
        initData();
        updateColors();
        updateIcons();
    }

    /**
     * Hides the guide when it is showing while the accessibility service is on, or whenever root
     * access works. Shows it only when it is hidden, the service is off and root access is not
     * available. Any other mix leaves it as it is; for example, service off with the guide already
     * visible keeps it visible.
     */
    final void updateGuideVisibility() {
        if (null != superBoostGuide) {
            InstanceRegistry.getOrCreate(AutoSettingsManager.class);
            boolean serviceEnabled = AutoSettingsManager.isServiceEnabled();
            boolean visible = View.VISIBLE == this.superBoostGuide.getVisibility();
            if (serviceEnabled && visible
                    || RootManager.isRooted() && RootShell.checkRootAccess()) {
                this.superBoostGuide.setVisibility(View.GONE);
            } else if (!serviceEnabled
                    && !visible
                    && !(RootManager.isRooted() && RootShell.checkRootAccess())) {
                this.superBoostGuide.setVisibility(View.VISIBLE);
            }
        }
    }

    // 无障碍设置引导窗口
    private View.OnClickListener accessibilityGuideListener = new View.OnClickListener() {
        // started blocks repeat requests while one is pending; serviceReady records that change 5
        // has arrived since the request.
        boolean started = false;
        boolean serviceReady = false;

        @Override
        public final void onClick(final View v) {
            // Only the first click of a round acts. It subscribes stateObserver, asks
            // AutoSettingsManager to request SettingsWindowWatcher with the accessibility
            // description and posts timeoutTask for 5000 ms. Later clicks do nothing until
            // timeoutTask or the return handling clears started.
            if (!started) {
                started = true;
                // listening
                AppState.observers.addObserver(stateObserver);
                // start service
                InstanceRegistry.getOrCreate(AutoSettingsManager.class)
                        .requestService(SettingsWindowWatcher.class.getName(),
                                getResources().getString(R.string.accessibility_desc));
                // timeout checker
                UiScheduler.postDelayed(timeoutTask, 5000L);
            }
        }

        // Change 5 marks the service ready and cancels the timeout. A later change 2 with
        // serviceReady set completes the round.
        StateObserver stateObserver = new StateObserver() {
            @Override
            public final void onStateChanged(final int newState) {
                switch (newState) {
                    case 2:
                        if (serviceReady) {
                            // Runs only after change 5 was seen. The observer then unregisters
                            // itself and resets both flags so the next click starts a fresh round.
                            InstanceRegistry.getOrCreate(AutoSettingsManager.class).onReturnFromSettings();
                            // stop listening
                            AppState.observers.remove(this);
                            started = false;
                            serviceReady = false;
                        }
                        break;
                    case 5:
                        // Removing the timeout here keeps it from clearing started while the
                        // settings round is still in progress.
                        serviceReady = true;
                        UiScheduler.removeCallbacks(timeoutTask);
                        break;
                }
            }
        };

        // If change 5 has not arrived within 5 seconds, logs a timeout event and clears started so
        // the guide can be clicked again. stateObserver stays registered.
        Runnable timeoutTask = new Runnable() {
            @Override
            public final void run() {
                FlurryAgent.logEvent("memory.config.timeout");
                started = false;
            }
        };
    };
    /**
     * Installed only when RootManager wants its guide shown. Both paths lead to startScan, which
     * acts only in state 2, so a second call does nothing.
     */
    private RootCallback rootCallback = new RootCallback() {
        @Override
        public final void onRootGained() {
            startScan();
            // hide the guide once rooted
            if (RootManager.isRooted()) {
                // Hides the guide after root is gained, matching the root rule in
                // updateGuideVisibility.
                if (superBoostGuide != null && superBoostGuide.getVisibility() == View.VISIBLE) {
                    superBoostGuide.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public final void onRootChecked(final boolean recheck) {
            // Only the first check starts the scan; a recheck leaves the page as it is.
            if (!recheck) {
                startScan();
            }
        }
    };

    /**
     * Receives events from clearPage's dispatcher. Type 1 in state 3 or 4 shows the scan outcome,
     * and type 2 in state 8 opens the results page; all other pairs are ignored.
     */
    private DefaultListener clearListener = new DefaultListener() {
        @Override
        public void onEvent(Object sender, int type, PooledMap data) {
            switch (type) {
                case 1: {
                    switch (state) {
                        // Case 3 has no break, so an event in state 3 runs the same handling as
                        // state 4.
                        case 3: {
                            // Scanning
                        }
                        case 4: {
                            // Scan finished
                            if (appItems.size() <= 0) {
                                // Empty
                                ViewAnimationProxy.setVisibility(emptyText, View.VISIBLE);
                                // With nothing found, the button text becomes go back, and state 6
                                // makes its next click pop the page.
                                clearPage.setBootsButtonText(getResources().getString(R.string.go_back));
                                state = 6;
                            } else {
                                // Found apps
                                ViewAnimationProxy.setVisibility(emptyText, View.GONE);
                                ViewAnimationProxy.setVisibility(scanBackground, View.GONE);
                                ViewAnimationProxy.setVisibility(appList, View.VISIBLE);
                                ViewAnimationProxy.setVisibility(headerLayout, View.VISIBLE);
                                appList.setVisibility(View.VISIBLE);
                                // Sorted with the comparator flag false before the adapter gets
                                // the list; the clean path sorts its selection with the same
                                // comparator and flag true.
                                Collections.sort(appItems, new MemoryBootsComparator(MemoryBootsPage.this, false));
                                appAdapter.setItems(appItems);
                                // State 5 enables item clicks, the long-click popup and the clean
                                // button.
                                state = 5;
                            }
                            updateHeader();
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    switch (state) {
                        case 8: {
                            // Finished, show results page
                            resultPage.setClearSize(clearedSize);
                            // The result page shows clearedSize as it stands when this event
                            // arrives; state 9 makes later events of both types do nothing.
                            clearPage.showResultPage();
                            state = 9;
                            break;
                        }
                    }
                    break;
                }
            }
        }
    };

    private View.OnClickListener openMainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pops this page from the scene stack held by PageScenePages.
            InstanceRegistry.getOrCreate(PageScenePages.class).pop();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> v, View view, int position, long id) {
            switch (state) {
                // Acts only in state 5, and position is used directly as an index into appItems.
                case 5: {
                    ProcessItem item = appItems.get(position);
                    // Flips the flag that queryApplicationInfo reports, the same flag
                    // getSelectedItems filters on. The list is then redrawn and the header
                    // recounts the selection.
                    item.setSelected(!item.queryApplicationInfo());
                    appAdapter.notifyDataSetChanged();
                    updateHeader();
                    break;
                }
            }
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener =
            new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> v, View view, int position, long id) {
                    // In state 5 opens a popup with two actions for the pressed item. In any other
                    // state it still returns true, so the long click is consumed without a popup.
                    switch (state) {
                        case 5: {
                            final Context context = getContext();
                            // The item comes from the adapter view at this position; the actions
                            // below remove this same object from appItems.
                            final ProcessItem itemAtPosition = (ProcessItem) v.getItemAtPosition(position);
                            final QuickActionPopup popup = new QuickActionPopup(view);
                            // Kill action
                            ItemHolder killHolder = new ItemHolder();
                            killHolder.setTitle(context.getString(R.string.process_kill_button));
                            killHolder.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popup.dismiss();
                                    // A fresh task replaces cleanTask for this one item. State
                                    // stays 5, so the state-7 branches in its callbacks do not
                                    // run, but their bookkeeping loop over appItems still does.
                                    createCleanTask();
                                    List<ProcessItem> killList = new ArrayList<ProcessItem>();
                                    killList.add(itemAtPosition);
                                    cleanTask.execute(killList);
                                    // The memory is recorded as cleared at once rather than when
                                    // the task reports back, and the mask view, if present, gets
                                    // this single-item list.
                                    long memory = itemAtPosition.getMemory();
                                    if (maskView != null) {
                                        maskView.setParams(killList, memory);
                                    }
                                    CleanStats.recordCleared(memory);
                                    // The item leaves the list before the task finishes, so the
                                    // bookkeeping loop above no longer sees it.
                                    appItems.remove(itemAtPosition);
                                    appAdapter.setItems(appItems);
                                    refreshAfterRemoval();
                                }
                            });
                            popup.addAction(killHolder);
                            // Add to keep-list action
                            ItemHolder keepHolder = new ItemHolder();
                            keepHolder.setTitle(context.getString(R.string.add_keep_list));
                            keepHolder.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popup.dismiss();
                                    // Adds the package to the keep list and drops the item from
                                    // the page.
                                    KeepListDao.addToKeepList(itemAtPosition.getPackageName(), true);
                                    appItems.remove(itemAtPosition);
                                    appAdapter.setItems(appItems);
                                    // Lowers the header total by the item's memory; for example,
                                    // 80 MiB minus a 12 MiB item shows 68 MiB when nothing has
                                    // been cleared yet.
                                    totalSize = totalSize - itemAtPosition.getMemory();
                                    refreshAfterRemoval();
                                }
                            });
                            popup.addAction(keepHolder);
                            popup.show();
                        }
                    }
                    // Returning true consumes the long click in every state.
                    return true;
                }
            };

    private View.OnClickListener bootsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's meaning depends on state: 3 stops the scan, 5 cleans the selection, 6
            // leaves the page; other states ignore clicks.
            switch (state) {
                case 3: {
                    // Stop scanning
                    FlurryAgent.logEvent("memory.stop.scaning");
                    clearPage.setBootsButtonText(getResources().getString(R.string.start_clean));
                    // onProgress checks isCancelled, so progress updates stop; state itself is
                    // left at 3 here.
                    scanTask.cancel();
                    clearPage.startScanning(true);
                    break;
                }
                case 5: {
                    // Start cleaning
                    FlurryAgent.logEvent("memory.start.clean");
                    // clearedSize is zeroed before the empty check, so a press with nothing
                    // selected also zeroes it, shows a toast and leaves state at 5.
                    clearedSize = 0;
                    List<ProcessItem> cleanList = getSelectedItems();
                    if (cleanList == null || cleanList.size() <= 0) {
                        Toast.makeText(getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The task is built before state becomes 7, so its callbacks find state 7 when
                    // they report.
                    createCleanTask();
                    state = 7;
                    // Items are sorted with the comparator flag true before execute, which fixes
                    // the order the task receives them in.
                    Collections.sort(cleanList, new MemoryBootsComparator(MemoryBootsPage.this, true));
                    cleanTask.execute(cleanList);
                    if (cleanList.size() > 0) {
                        clearPage.setSubTitle(getResources().getString(R.string.cleaning));
                        // The progress maximum is the item count; for example, 4 selected items
                        // give a bar from 0 to 4. The mask view, when the overlay strategy made
                        // one, gets the list and totalSize.
                        clearPage.setMaxProgress(cleanList.size());
                        cleanProgress = 0;
                        clearPage.setProgress(cleanProgress);
                        if (maskView != null) {
                            maskView.setParams(cleanList, totalSize);
                        }
                    }
                    break;
                }
                case 6: {
                    // Go back to main page
                    InstanceRegistry.getOrCreate(PageScenePages.class).pop();
                    break;
                }
            }
        }
    };

    /**
     * Picks a clean strategy and stores it in cleanTask. Working root shell access gives
     * KillManager. Otherwise, on API 16 and up with the accessibility service enabled, it gives
     * OverlayController with a new mask view. Otherwise it gives ForceStopTaskRunner. The chosen
     * boost.type is logged once.
     */
    private void createCleanTask() {
        HashMap<String, String> param = new HashMap<String, String>();
        boolean rooted = false;
        // checkRootAccess is asked only when RootManager reports a rooted device.
        if (RootManager.isRooted()) {
            rooted = RootShell.checkRootAccess();
        }
        if (rooted) {
            param.put("boost.type", "root");
            // Root strategy: progress arrives as bare callbacks, and onResult carries an Integer
            // amount of memory.
            cleanTask = new KillManager(new TaskCallback() {
                @Override
                public void onResult(Object result) {
                    // Adds the Integer result to clearedSize and shows what remains; for example,
                    // 80 MiB total with 30 MiB cleared shows 50 MiB.
                    clearedSize += (Integer) result;
                    clearPage.setTitle(FileSizeUtil.formatSize(totalSize - clearedSize, true));
                    // In state 7 it clears the list, records clearedSize in CleanStats, ends the
                    // progress display and moves to state 8; in any other state this part is
                    // skipped.
                    switch (state) {
                        case 7: {
                            appAdapter.setItems(null);
                            CleanStats.recordCleared(clearedSize);
                            clearPage.stopScanning(false);
                            state = 8;
                            break;
                        }
                    }
                    // Reconciles stored process data with what still runs. A fresh scan lists live
                    // packages, then each item is judged by its selection, liveness, importance
                    // value and whether the task tried to stop it.
                    Set<ProcessItem> killed = ((KillManager) cleanTask).getKilled();
                    List<AppInfo> running =
                            new ProcessScanner<AppInfo>(AppInfo.class, null).scan();
                    List<ProcessItem> changed = new ArrayList<ProcessItem>();
                    List<String> finished = new ArrayList<String>();
                    for (ProcessItem item : appItems) {
                        boolean selected = item.queryApplicationInfo();
                        int originalLevel = item.importance;
                        // Unselected items whose importance is -1 are set to 16 and queued for
                        // saving.
                        if (!selected) {
                            if (originalLevel == -1) {
                                item.importance = 16;
                                changed.add(item);
                            }
                        } else {
                            String pkg = item.getPackageName();
                            boolean stillAlive = MemoryUtil.containsPackage(running, pkg);
                            // A selected item still running with importance -1 that the task tried
                            // to stop is set to 16 when the task type is 1. Otherwise its stored
                            // failure count is raised, and once that reaches 3 the item gets
                            // importance 1 and joins the keep list; counts 1 and 2 change nothing.
                            if (stillAlive && originalLevel == -1) {
                                // Still alive
                                if (killed.contains(item)) {
                                    if (cleanTask.getType() == 1) {
                                        item.importance = 16;
                                        changed.add(item);
                                    } else {
                                        // failed too often: keep it from now on
                                        if (AppDatabase.getInstance()
                                                .incrementFailedTimes(pkg) >= 3) {
                                            item.importance = 1;
                                            changed.add(item);
                                            KeepListDao.addToKeepList(pkg, true);
                                        }
                                    }
                                }
                            } else {
                                // Not alive
                                if (!stillAlive) {
                                    // A selected item no longer running has its failure count
                                    // reset, and if its importance was 16 its package is queued
                                    // for deletion. Running items with another importance are left
                                    // alone.
                                    if (originalLevel == 16) {
                                        finished.add(pkg);
                                    }
                                    AppDatabase.getInstance().resetFailedTask(pkg);
                                }
                            }
                        }
                    }
                    // Saving and deleting each happen once, after the loop has finished changing
                    // items.
                    AppDatabase.getInstance().saveLevels(changed);
                    AppDatabase.getInstance().deleteApps(finished);
                }

                @Override
                public void onProgress(Object... params) {
                    // Each callback during cleaning moves the bar forward by one.
                    switch (state) {
                        case 7: {
                            cleanProgress++;
                            clearPage.setProgress(cleanProgress);
                            break;
                        }
                    }
                }
            });
        } else {
            if (SdkVersion.isAtLeast(16)) {
                InstanceRegistry.getOrCreate(AutoSettingsManager.class);
                if (AutoSettingsManager.isServiceEnabled()) {
                    param.put("boost.type", "forcestop");
                    // A new mask view is made for this clean and handed to the controller;
                    // onFinished hides the overlay and drops the reference.
                    maskView = new MemoryBoostMaskView(getContext());
                    cleanTask = new OverlayController(maskView, new StopCallback() {
                        // Items counted as stopped, filled by onPackageFailed and read by the
                        // liveness check in onFinished.
                        private Set<ProcessItem> killed = new HashSet<ProcessItem>();

                        @Override
                        public void onFinished() {
                            // Runs the same state-7 transition as the root path.
                            switch (state) {
                                case 7: {
                                    appAdapter.setItems(null);
                                    CleanStats.recordCleared(clearedSize);
                                    clearPage.stopScanning(false);
                                    state = 8;
                                    break;
                                }
                            }
                            // The same reconciliation as the root path, using this callback's own
                            // killed set.
                            Set<ProcessItem> killed = this.killed;
                            List<AppInfo> running =
                                    new ProcessScanner<AppInfo>(AppInfo.class, null).scan();
                            List<ProcessItem> changed = new ArrayList<ProcessItem>();
                            List<String> finished = new ArrayList<String>();
                            for (ProcessItem item : appItems) {
                                boolean selected = item.queryApplicationInfo();
                                int originalLevel = item.importance;
                                if (!selected) {
                                    if (originalLevel == -1) {
                                        item.importance = 16;
                                        changed.add(item);
                                    }
                                } else {
                                    String pkg = item.getPackageName();
                                    boolean stillAlive = MemoryUtil.containsPackage(running, pkg);
                                    if (stillAlive && originalLevel == -1) {
                                        // Still alive
                                        if (killed.contains(item)) {
                                            if (cleanTask.getType() == 1) {
                                                item.importance = 16;
                                                changed.add(item);
                                            } else {
                                                // failed too often: keep it from now on
                                                if (AppDatabase.getInstance()
                                                        .incrementFailedTimes(pkg) >= 3) {
                                                    item.importance = 1;
                                                    changed.add(item);
                                                    KeepListDao.addToKeepList(pkg, true);
                                                }
                                            }
                                        }
                                    } else {
                                        // Not alive
                                        if (!stillAlive) {
                                            if (originalLevel == 16) {
                                                finished.add(pkg);
                                            }
                                            AppDatabase.getInstance().resetFailedTask(pkg);
                                        }
                                    }
                                }
                            }
                            AppDatabase.getInstance().saveLevels(changed);
                            AppDatabase.getInstance().deleteApps(finished);

                            ((OverlayController) cleanTask).hideOverlay();
                            // The overlay is hidden first; then the null reference makes later
                            // mask-view checks skip it.
                            maskView = null;
                        }

                        @Override
                        public void onPackageStopped(String packageName) {
                        }

                        @Override
                        public void onPackageFailed(String packageName) {
                            // For the first selected item with this package name, adds its memory
                            // to clearedSize and records it in killed, then advances the mask
                            // view.
                            for (ProcessItem item : appItems) {
                                if (item.queryApplicationInfo() &&
                                        item.getPackageName().equals(packageName)) {
                                    clearedSize += item.getMemory();
                                    killed.add(item);
                                    break;
                                }
                            }
                            // The mask view is null outside an overlay clean, so this check skips
                            // it then.
                            if (maskView != null) {
                                maskView.showNext();
                            }
                        }
                    });
                    // Returns early so the log call at the end of the method does not run a second
                    // time.
                    FlurryAgent.logEvent("memory.boost", param);
                    return;
                }
            }
            // Fallback when neither root nor the accessibility service is available, which
            // includes every system below API 16.
            param.put("boost.type", "common");
            cleanTask = new ForceStopTaskRunner(new TaskCallback() {
                // Filled from progress payloads and read by the reconciliation in onResult.
                private Set<ProcessItem> killed = new HashSet<ProcessItem>();

                @Override
                public void onResult(Object result) {
                    // The same state-7 transition as the other strategies.
                    switch (state) {
                        case 7: {
                            appAdapter.setItems(null);
                            CleanStats.recordCleared(clearedSize);
                            clearPage.stopScanning(false);
                            state = 8;
                            break;
                        }
                    }
                    // The same reconciliation again, over this callback's killed set.
                    Set<ProcessItem> killed = this.killed;
                    List<AppInfo> running =
                            new ProcessScanner<AppInfo>(AppInfo.class, null).scan();
                    List<ProcessItem> changed = new ArrayList<ProcessItem>();
                    List<String> finished = new ArrayList<String>();
                    for (ProcessItem item : appItems) {
                        boolean selected = item.queryApplicationInfo();
                        int originalLevel = item.importance;
                        if (!selected) {
                            if (originalLevel == -1) {
                                item.importance = 16;
                                changed.add(item);
                            }
                        } else {
                            String pkg = item.getPackageName();
                            boolean stillAlive = MemoryUtil.containsPackage(running, pkg);
                            if (stillAlive && originalLevel == -1) {
                                // Still alive
                                if (killed.contains(item)) {
                                    if (cleanTask.getType() == 1) {
                                        item.importance = 16;
                                        changed.add(item);
                                    } else {
                                        // failed too often: keep it from now on
                                        if (AppDatabase.getInstance()
                                                .incrementFailedTimes(pkg) >= 3) {
                                            item.importance = 1;
                                            changed.add(item);
                                            KeepListDao.addToKeepList(pkg, true);
                                        }
                                    }
                                }
                            } else {
                                // Not alive
                                if (!stillAlive) {
                                    if (originalLevel == 16) {
                                        finished.add(pkg);
                                    }
                                    AppDatabase.getInstance().resetFailedTask(pkg);
                                }
                            }
                        }
                    }
                    AppDatabase.getInstance().saveLevels(changed);
                    AppDatabase.getInstance().deleteApps(finished);
                }

                @Override
                public void onProgress(Object... params) {
                    // Only the first ProgressUpdate is used. In state 7 it drives the bar and
                    // level, and its ProcessItem payload's memory is added to clearedSize before
                    // the title is refreshed.
                    ProgressUpdate[] updates = (ProgressUpdate[]) params;
                    if (updates != null && updates.length > 0) {
                        ProgressUpdate update = updates[0];
                        switch (state) {
                            case 7: {
                                if (update != null) {
                                    updateScanProgress(update);
                                    ProcessItem info = (ProcessItem) update.payload;
                                    if (info != null) {
                                        clearedSize += info.getMemory();
                                    }
                                    clearPage.setTitle(FileSizeUtil.formatSize(totalSize - clearedSize,
                                            true));
                                }
                            }
                        }
                        // The payload is added to killed in every state, not only while cleaning.
                        killed.add((ProcessItem) update.payload);
                    }
                }
            });
        }
        // Logs the boost.type chosen by the root or common branch.
        FlurryAgent.logEvent("memory.boost", param);
    }

    /**
     * Acts only in state 5. When the last item is gone, it swaps the list for the empty text and
     * scan background and moves to state 6 so the button pops the page; otherwise it just redraws.
     * The header is refreshed either way.
     */
    private void refreshAfterRemoval() {
        switch (state) {
            case 5: {
                if (appItems.size() <= 0) {
                    ViewAnimationProxy.setVisibility(emptyText, View.VISIBLE);
                    ViewAnimationProxy.setVisibility(scanBackground, View.VISIBLE);
                    ViewAnimationProxy.setVisibility(appList, View.GONE);
                    ViewAnimationProxy.setVisibility(headerLayout, View.GONE);
                    clearPage.setBootsButtonText(getResources()
                            .getString(R.string.go_back));

                    state = 6;
                } else {
                    appAdapter.notifyDataSetChanged();
                }
                updateHeader();
                break;
            }
        }
    }

    /**
     * Sets the fixed strings; the guide texts are set only when guideBigText shows that the guide
     * was built.
     */
    private void initData() {
        Resources resources = getResources();
        emptyText.setText(resources.getString(R.string.boots_null));
        clearPage.getTopContainer().setTitle(resources.getString(R.string.memory_boots));
        resultPage.setGuideButtonText(resources.getString(R.string.daily_clear_end_button));
        headerText.setText(resources.getString(R.string.all_running_apps));
        // guideSmallText is built together with guideBigText, so one check covers both.
        if (guideBigText != null) {
            guideBigText.setText(resources.getString(R.string.super_boots_guide_big));
            guideSmallText.setText(resources.getString(R.string.super_boots_guide_small));
        }
    }

    private void updateIcons() {
        if (null != superBoostGuide) {
            // Both icons come from the current theme. The arrow's vector drawable is tinted with
            // the orange colour resource.
            superIcon.setImage(ThemeProvider.getTheme().getDrawable(1559698566));
            arrowIcon.setImage(((VectorShapeDrawable) ThemeProvider.getTheme().getDrawable(1599503890))
                    .setSolidColor(getResources().getColor(R.color.orange)));
        }
    }

    /**
     * Applies resource colours and drawables; the guide's divider and texts are coloured only when
     * the guide exists.
     */
    private void updateColors() {
        Resources resources = getResources();
        headerText.setTextColor(resources.getColor(R.color.primary_textcolor));
        headerDot.setImageDrawable(resources.getDrawable(R.drawable.thumb_normal));
        headerDivider.setBackgroundColor(resources.getColor(R.color.divider_bg));
        resultPage.setIndicateDrawable(resources.getDrawable(R.drawable.xiaohuojian));
        emptyText.setTextColor(resources.getColor(R.color.secondary_textcolor));
        if (null != superBoostGuide) {
            superDivider.setBackgroundColor(resources.getColor(R.color.divider_bg));
            guideSmallText.setTextColor(resources.getColor(R.color.primary_textcolor));
            guideBigText.setTextColor(resources.getColor(R.color.orange));
        }
    }

    /**
     * Copies the update's progress and maximum to clearPage, then picks a level from the current
     * totalSize.
     */
    private void updateScanProgress(ProgressUpdate update) {
        clearPage.setMaxProgress(update.maxProgress);
        clearPage.setProgress(update.progress);
        int level;
        // Level 3 from 100×1024×1024 (104,857,600), level 2 from 52,428,800, else level 1; for
        // example, 60×1024×1024 gives level 2.
        if (totalSize >= 100 * 1024 * 1024) {
            level = 3;
        } else if (totalSize >= 50 * 1024 * 1024) {
            level = 2;
        } else {
            level = 1;
        }
        clearPage.setJunkLevel(level);
    }

    /**
     * Returns a new list of items whose queryApplicationInfo is true, in appItems order. It is
     * empty, never null, when nothing is selected.
     */
    final List<ProcessItem> getSelectedItems() {
        ArrayList<ProcessItem> selected = new ArrayList<ProcessItem>();
        if (appItems != null) {
            for (ProcessItem item : appItems) {
                if (item.queryApplicationInfo()) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    /**
     * The title shows totalSize minus clearedSize; the subtitle fills running_apps with the count
     * of selected items, for example 3.
     */
    final void updateHeader() {
        Resources resources = getResources();
        this.clearPage.setTitleAndSubTitle(
                FileSizeUtil.formatSize(totalSize - this.clearedSize, true),
                resources.getString(R.string.running_apps, getSelectedItems().size()));
    }

    /**
     * Acts only in state 2, so rootCallback and onVisibilityChanged can both call it without
     * starting a second scan. It zeroes the totals, shows zero with the subtitle System, runs a
     * new ScanTask and moves to state 3.
     */
    final void startScan() {
        switch (state) {
            case 2: {
                scanTask = new ScanTask();
                scanTask.setListener(new TaskCallback() {
                    @Override
                    public void onResult(Object result) {
                        // onResult and onFinished both append any items. If still in state 3, each
                        // sets the button to start clean, ends the scanning display, refreshes the
                        // header and moves to state 4; whichever runs second finds state 4 and
                        // only appends.
                        List<ProcessItem> items = (List<ProcessItem>) result;
                        if (items != null && items.size() > 0) {
                            // Combine results to list
                            appItems.addAll(items);
                        }
                        switch (state) {
                            case 3: {
                                clearPage.setBootsButtonText(getResources().getString(R.string.start_clean));
                                clearPage.startScanning(false);
                                updateHeader();
                                state = 4;
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFinished(Object result) {
                        List<ProcessItem> items = (List<ProcessItem>) result;
                        if (items != null && items.size() > 0) {
                            // Combine results to list
                            appItems.addAll(items);
                        }
                        switch (state) {
                            case 3: {
                                clearPage.setBootsButtonText(getResources().getString(R.string.start_clean));
                                clearPage.startScanning(false);
                                updateHeader();
                                state = 4;
                                break;
                            }
                        }
                    }

                    @Override
                    public void onProgress(Object... params) {
                        ProgressUpdate[] updates = (ProgressUpdate[]) params;
                        if (updates != null && updates.length > 0) {
                            ProgressUpdate update = updates[0];
                            // Updates count only while scanning and not cancelled.
                            // updateScanProgress runs before the payload is added, so the level
                            // reflects the earlier total: 45 MiB plus a 10 MiB payload picks level
                            // 1, then the title shows 55 MiB.
                            if (3 == state && scanTask != null && !scanTask.isCancelled()) {
                                updateScanProgress(update);
                                if (update.payload != null) {
                                    clearPage.setSubTitle(update.subTitle);
                                    totalSize += (Long) update.payload;
                                }
                                clearPage.setTitle(FileSizeUtil
                                        .formatSize(totalSize - clearedSize, true));
                            }
                        }
                    }
                });
                // The totals are zeroed before execute so the first progress update starts from
                // zero.
                totalSize = 0;
                clearedSize = 0;
                clearPage.setTitleAndSubTitle(FileSizeUtil.formatSize(0L, true), "System");
                scanTask.execute();
                state = 3;
                break;
            }
        }
    }

    @Override
    public final void onLoad(PooledMap args) {
        // Only from state 0: hides the list, header and empty text, shows the scan background,
        // resets clearPage and moves to state 1.
        switch (state) {
            case 0: {
                ViewAnimationProxy.setVisibility(emptyText, View.GONE);
                ViewAnimationProxy.setVisibility(headerLayout, View.GONE);
                ViewAnimationProxy.setVisibility(appList, View.GONE);
                ViewAnimationProxy.setVisibility(scanBackground, View.VISIBLE);
                clearPage.resetPage();
                state = 1;
                break;
            }
        }
    }

    @Override
    public final void onVisibilityChanged(boolean isVisible) {
        // Only from state 1, whatever isVisible is. It checks the guide and moves to state 2, then
        // either leaves scanning to rootCallback when RootManager wants its guide, or scans at
        // once.
        switch (state) {
            case 1: {
                updateGuideVisibility();
                state = 2;
                if (RootManager.shouldShowGuide()) {
                    RootManager.setCallback(rootCallback);
                } else {
                    startScan();
                }
                break;
            }
        }
    }

    @Override
    public final void onEnter() {
        // Cancels a running scan or clean, then sets state 10 from any state, which makes the
        // other handlers do nothing until onExit.
        switch (state) {
            case 3: {
                // Cancel scanning
                scanTask.cancel(true);
                clearPage.startScanning(true);
                break;
            }
            case 7: {
                // Cancel cleaning
                cleanTask.cancel();
                clearPage.stopScanning(true);
                break;
            }
        }
        state = 10;
    }

    /**
     * In state 10 it empties the adapter and list, zeroes the totals, detaches the scan listener,
     * drops the scan task and mask view and returns to state 0, so the next onLoad starts over.
     */
    @Override
    public final void onExit() {
        switch (state) {
            case 10: {
                // Reset adapter
                appAdapter.setItems(null);
                appItems.clear();
                totalSize = 0;
                clearedSize = 0;
                // Reset scan task
                scanTask.setListener(null);
                scanTask = null;
                maskView = null;
                state = 0;
            }
        }
    }
}
