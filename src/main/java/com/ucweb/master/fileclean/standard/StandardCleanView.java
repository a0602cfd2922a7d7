/*
 * Screen for scanning and cleaning cached files, driven by one integer state that each callback
 * checks before acting. Lifecycle calls move it from idle through a login check to a scan. Model
 * events update progress, title and list while scanning or cleaning, and page events switch to the
 * selectable list, the empty view or the result page. The main button starts cleaning or navigates
 * back. A callback that arrives in a state it doesn't expect does nothing, so late login results
 * and model events after a cancel are dropped.
 */
package com.ucweb.master.fileclean.standard;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.Preconditions;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.fileclean.model.CleanItem;
import com.ucweb.master.fileclean.utils.ItemListener;
import com.ucweb.master.fileclean.utils.view.AppView;
import com.ucweb.master.fileclean.utils.view.ItemView;
import com.ucweb.master.login.LoginCallback;
import com.ucweb.master.login.LoginHelper;
import com.ucweb.master.main.MainAccess;
import com.ucweb.master.main.MainController;
import com.ucweb.master.task.TaskCallback;
import com.ucweb.master.ui.page.CleanResultsPage;
import com.ucweb.master.ui.page.ClearPageView;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.helper.CleanResultReporter;
import com.ucweb.master.ui.view.ScanBackgroundView;
import com.ucweb.ui.flux.animation.ViewAnimationProxy;

/**
 * 标准的缓存清理界面.
 */
public class StandardCleanView extends SceneViewBase {

    /**
     * States as the code moves them: 0 idle, 1 after onLoad, 2 awaiting the login check, 3
     * scanning, 4 scan finished, 5 list shown for selection, 6 nothing to clean, 7 cleaning, 8
     * clean finished, 9 result page shown, and 10 set by onEnter and turned back into 0 only by
     * onExit.
     */
    int state = 0;

    public StandardCleanView(Context context) {
        super(context);
        Resources resources = getResources();
        mListView = new ListView(context);
        mListView.setDividerHeight(0);
        mAdapter = new CleanAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);

        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.device_clean_text_size));
        mEmptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.apk_empty_view_height)));
        mEmptyView.setVisibility(GONE);

        mScanBackground = new ScanBackgroundView(context);
        mScanBackground.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // List, empty text and scan background are stacked vertically, and visibility toggles pick
        // which one shows in each state.
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.addView(mListView);
        mContentLayout.addView(mEmptyView);
        mContentLayout.addView(mScanBackground);

        mClearPage = new ClearPageView(context);
        mClearPage.setBootsButtonListener(bootsClickListener);
        mClearPage.getEventDispatcher().addListener(pageEventListener);
        mClearPage.setContentView(mContentLayout);
        mClearPage.getTopContainer().getLeftContainer().setOnClickListener(navigateClickListener);

        mResultPage = new CleanResultsPage(context);
        mResultPage.getGuideButton().setOnClickListener(navigateClickListener);
        mClearPage.setResultPage(mResultPage);
        addView(mClearPage);
        // Model events reach modelListener in every state, so each case filters on state itself.
        model.getDispatcher().addListener(modelListener);
        mEmptyView.setText(resources.getString(R.string.boots_null));
        mClearPage.getTopContainer().setTitle(resources.getString(R.string.clear_cache));
        mListView.setSelector(resources.getDrawable(R.drawable.listview_item_selector));
        mEmptyView.setTextColor(resources.getColor(R.color.secondary_textcolor));
    }

    final CleanModel model = new CleanModel();
    ListView mListView;
    CleanAdapter mAdapter;
    TextView mEmptyView;
    ScanBackgroundView mScanBackground;
    private LinearLayout mContentLayout;
    ClearPageView mClearPage;
    CleanResultsPage mResultPage;

    private DefaultListener modelListener = new DefaultListener() {
        @Override
        public void onEvent(Object src, int eventcode, PooledMap params) {
            switch (eventcode) {
                case 2:
                    switch (state) {
                        // 路径改变
                        case 3:
                            updateProgress();
                            mClearPage.setSubTitle(model.currentPath);
                            // Junk level grows with total size: 3 from 104857600 bytes (100 MiB),
                            // 2 from 52428800 bytes (50 MiB), else 1. For example, 60 MiB gives
                            // level 2.
                            int level = 1;
                            if (model.totalSize >= 104857600L)
                                level = 3;
                            else if (model.totalSize >= 52428800L)
                                level = 2;
                            mClearPage.setJunkLevel(level);
                            updateTitle();
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (state) {
                        // 扫描完成
                        case 3:
                            updateTitle();
                            updateSubTitle();
                            mClearPage.startScanning(false);
                            // State 4 waits for the page's event 1 to choose between the list and
                            // the empty view.
                            state = 4;
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    switch (state) {
                        // 清理进度改变
                        case 7:
                            updateProgress();
                            mAdapter.setItems(model.getItems());
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (state) {
                        // 清理完成
                        case 7:
                            mClearPage.stopScanning(false);
                            state = 8;
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    switch (state) {
                        // 刷新项目
                        case 5:
                            mAdapter.setItems(model.getItems());
                            updateSubTitle();
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    switch (state) {
                        // 移除项目
                        case 5:
                            updateTitle();
                            updateSubTitle();
                            mAdapter.setItems(model.getItems());
                            // When the last item is removed, the screen switches to the empty view
                            // with a back button, the same as an empty scan result.
                            if (model.totalSize <= 0L) {
                                ViewAnimationProxy.setVisibility(mListView, GONE);
                                ViewAnimationProxy.setVisibility(mEmptyView, VISIBLE);
                                ViewAnimationProxy.setVisibility(mScanBackground, VISIBLE);
                                mClearPage.setBootsButtonText(getResources().getString(R.string.go_back));
                                state = 6;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 8:
                    // Event 8 refreshes the list in any state.
                    mAdapter.setItems(model.getItems());
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener navigateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MainAccess access = InstanceRegistry.getOrCreate(MainAccess.class);
            if (!access.handleBack())
                InstanceRegistry.getOrCreate(MainController.class).goBack();
        }
    };

    private View.OnClickListener bootsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (state) {
                // 扫描中点击, 返回
                case 3:
                    // No break after logging: stopping a scan also navigates back, exactly as the
                    // button does in state 6.
                    FlurryAgent.logEvent("cache.stop.scaning");
                case 6:
                    InstanceRegistry.getOrCreate(MainController.class).goBack();
                    break;
                // 开始清理点击, 清理
                case 5:
                    FlurryAgent.logEvent("cache.start.clean");
                    // With nothing selected, the click only shows a toast and the state stays at
                    // 5.
                    if (model.selectedSize > 0L) {
                        mClearPage.setSubTitle(getResources().getString(R.string.cleaning));
                        model.startClean();
                        updateProgress();
                        state = 7;
                    } else {
                        Toast.makeText(getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private DefaultListener pageEventListener = new DefaultListener() {
        @Override
        public void onEvent(Object src, int eventcode, PooledMap params) {
            switch (eventcode) {
                // Page event 1 acts only in states 3 to 5. With no cached size it shows the empty
                // view and sets state 6; otherwise it shows the list with a start-clean button and
                // sets state 5.
                case 1:
                    switch (state) {
                        case 3:
                        case 4:
                        case 5:
                            if (model == null || model.totalSize <= 0L) {
                                updateSubTitle();
                                ViewAnimationProxy.setVisibility(mEmptyView, VISIBLE);
                                mClearPage.setBootsButtonText(getResources().getString(R.string.go_back));
                                state = 6;
                            } else {
                                ViewAnimationProxy.setVisibility(mScanBackground, GONE);
                                ViewAnimationProxy.setVisibility(mListView, VISIBLE);
                                mAdapter.setItems(model.getItems());
                                mClearPage.setBootsButtonText(getResources().getString(R.string.start_clean));
                                updateTitle();
                                updateSubTitle();
                                state = 5;
                            }
                            break;
                        case 8:
                        default:
                            break;
                    }
                    break;
                // Page event 2 acts only in state 8. It shows the result page, reports the
                // selected size with key 2 set to 0 and moves to state 9, so it cannot run twice.
                case 2:
                    switch (state) {
                        case 8:
                            Resources resources = getResources();
                            mResultPage.setGuideButtonText(resources.getString(R.string.done));
                            mResultPage.setClearSize(model.cleanedSize);
                            mClearPage.showResultPage();
                            PooledMap ep = PooledMap.obtain()
                                    .put(1, model.selectedSize)
                                    .put(2, 0);
                            CleanResultReporter.report(getContext(), ep);
                            ep.recycle();
                            state = 9;
                            break;
                        default:
                            break;
                    }
            }
        }
    };

    final ItemListener itemSelectListener = new ItemListener() {
        @Override
        public void onItemEvent(Object source, int eventCode, Object params) {
            // Item events carry the item under key 1 and the new selection under key 2, which
            // defaults to false; an event without an item does nothing.
            PooledMap ep = (PooledMap) params;
            CleanItem removedItem = (CleanItem) PooledMap.getOrDefault(ep, 1, null);
            boolean flag = (Boolean) PooledMap.getOrDefault(ep, 2, Boolean.valueOf(false));
            if (removedItem != null)
                removedItem.onSelectionChanged(flag);
        }
    };

    /**
     * Reads the model's current progress and maximum. It is called from model events in states 3
     * and 7 and when cleaning starts.
     */
    final void updateProgress() {
        mClearPage.setMaxProgress(model.maxProgress);
        mClearPage.setProgress(model.progress);
    }

    final void updateTitle() {
        mClearPage.setTitle(FileSizeUtil.format(model.totalSize, true));
    }

    final void updateSubTitle() {
        mClearPage.setSubTitle(getResources().getString(R.string.clear_select_size, FileSizeUtil.format(model.selectedSize, true)));
    }

    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks change selection only in state 5. Types 0 and 1 flip the item's own flag,
            // while types 2 and 3 use the row view's toggle and do nothing if the row is a
            // different view class.
            if (state == 5) {
                CleanItem item = (CleanItem) model.getItems().getItem(position);
                Preconditions.check(item != null, "");
                switch (item.type) {
                    case 0:
                    case 1:
                        item.setSelected(!item.isSelected());
                        break;
                    case 2:
                        if (view instanceof AppView) {
                            ((AppView) view).toggle();
                        }
                        break;
                    case 3:
                        if (view instanceof ItemView) {
                            ((ItemView) view).toggle();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public final void onLoad(PooledMap params) {
        switch (state) {
            case 0:
                // Each pass starts on the scan background, with the list and empty view hidden.
                ViewAnimationProxy.setVisibility(mEmptyView, GONE);
                ViewAnimationProxy.setVisibility(mListView, GONE);
                ViewAnimationProxy.setVisibility(mScanBackground, VISIBLE);
                mClearPage.resetPage();
                // Only an idle view (state 0) prepares a scan. Showing again without onExit
                // having reset the state does nothing.
                state = 1;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onVisibilityChanged(boolean veiled) {
        switch (state) {
            // 扫描前
            case 1:
                // The state moves to 2 before the asynchronous login check, so another visibility
                // change cannot start a second check.
                state = 2;
                LoginHelper.checkLoginRequired(new TaskCallback() {
                    @Override
                    public void onResult(Object result) {
                        // If login is required, the scan waits for resultListener. Otherwise it
                        // starts only if the state is still 2, so an onEnter during the check
                        // (state 10) prevents it.
                        if (((Boolean) result).booleanValue()) {
                            LoginHelper.showLogin(getContext(), resultListener);
                        } else {
                            switch (state) {
                                case 2:
                                    model.startScan();
                                    // The title starts at zero bytes and grows with the model's
                                    // path events during the scan.
                                    mClearPage.setTitleAndSubTitle(FileSizeUtil.format(0L, true), "System");
                                    state = 3;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            default:
                break;
        }
    }

    @Override
    public final void onEnter() {
        switch (state) {
            case 3:
                // After this cancel, later model events for the scan or clean find state 10 and
                // modelListener ignores them.
                model.cancelScan();
                mClearPage.startScanning(true);
                break;
            case 7:
                model.cancelClean();
                mClearPage.stopScanning(true);
                break;
            default:
                break;
        }
        // Any hide ends in state 10, after cancelling an active scan or clean. onExit resets
        // only from 10.
        state = 10;
    }

    LoginCallback resultListener = new LoginCallback() {
        @Override
        public void onClosed() {
            // Closing the login prompt starts the scan if the screen is still waiting in state 2.
            switch (state) {
                case 2:
                    model.startScan();
                    mClearPage.setTitleAndSubTitle(FileSizeUtil.format(0L, true), "System");
                    state = 3;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoginResult(boolean loginSuccessed) {
            // Only a failed login starts the scan here; a successful one leaves state 2 unchanged
            // in this method.
            if (!loginSuccessed) {
                switch (state) {
                    case 2:
                        model.startScan();
                        mClearPage.setTitleAndSubTitle(FileSizeUtil.format(0L, true), "System");
                        state = 3;
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public final void onExit() {
        switch (state) {
            case 10:
                // Emptying the adapter and model and returning to 0 lets the next onLoad prepare a
                // fresh scan.
                mAdapter.setItems(null);
                model.reset();
                state = 0;
                break;
            default:
                break;
        }
    }
}
