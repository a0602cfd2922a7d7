/*
 * Drives the deep-clean page through a state machine held in scanState. Becoming visible in state
 * 0 starts a scan, after a root request when the guide applies. Model events then update the
 * progress, and the page's animation events move the page to the file list or to the empty text.
 * From the list the user deletes single files or cleans the whole selection, and once the clean
 * bar is gone the result page shows the size captured when cleaning began. The adapter reads the
 * cleaner's groups live, and every listener checks the state first, so events that arrive in the
 * wrong state are ignored.
 */
package com.ucweb.master.fileclean.advanced;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.main.PageScenePages;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.CustomDialog;
import com.ucweb.master.clearmaster.custom.CustomExpandListView;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.fileclean.zutil.advanced.FileGroup;
import com.ucweb.master.fileclean.zutil.advanced.FileGroupView;
import com.ucweb.master.fileclean.zutil.advanced.FileItem;
import com.ucweb.master.fileclean.zutil.advanced.FileItemView;
import com.ucweb.master.root.RootCallback;
import com.ucweb.master.root.RootManager;
import com.ucweb.master.ui.page.CleanResultsPage;
import com.ucweb.master.ui.page.ClearPageView;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.OnCheckedChangeListener;
import com.ucweb.master.ui.view.ScanBackgroundView;
import com.ucweb.master.ui.view.UcCheckBox;
import com.ucweb.ui.flux.animation.ViewAnimationProxy;

import java.util.List;

/**
 * Deep clean (page 5) over AdvancedCleaner: residual folders, APKs, big files, empty folders, logs,
 * thumbnails and big media files, one expandable group each.
 */
public class DepthClearView extends SceneViewBase {

    /**
     * The single cleaner behind the page: the adapter reads its groups, and the listeners read
     * totalSize, selectedSize, itemCount and status from it.
     */
    final AdvancedCleaner model = new AdvancedCleaner();
    // 0 idle, 2 waiting for root before the scan, 1 scanning, 4 scan finished, 5 cleaning,
    // 6 cleaned, 7 result shown, 8 nothing found
    int scanState = 0;
    // The amount shown on the result page is the selected total as it stands when cleaning starts.
    long clear;

    /**
     * The page's one big button, whose meaning depends on the state: it stops the scan in state 1,
     * cleans the selection in state 4 and goes back in state 8. Any other state ignores the tap.
     */
    private View.OnClickListener bootsButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Resources res = getResources();
            switch (scanState) {
            case 1:
                FlurryAgent.logEvent("depth.stop.scaning");
                // stopScan fills every group with what was found so far; the page then moves on as
                // if the scan had ended.
                model.stopScan();
                clearPage.startScanning(true);
                break;
            case 4:
                FlurryAgent.logEvent("depth.start.clean");
                // With nothing selected, a toast is shown and the page stays in state 4.
                if (model.selectedSize <= 0) {
                    Toast.makeText(getContext(), R.string.clear_select_null,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                clearPage.setSubTitle(res.getString(R.string.cleaning));
                // Each group is collapsed before the clean starts.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listView.collapseGroup(i);
                }
                clear = model.selectedSize;
                // In state 5 every handler gated on state 4 ignores input while the worker runs.
                scanState = 5;
                model.startClean();
                break;
            case 8:
                // State 8 means the scan found nothing, so the button leaves the page.
                InstanceRegistry.getOrCreate(PageScenePages.class).pop();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Used by the result page's guide button and by the left part of the top bar. Both leave the
     * page in any state.
     */
    private View.OnClickListener resultClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            InstanceRegistry.getOrCreate(PageScenePages.class).pop();
        }
    };

    /** Events of the cleaner: 2 progress, 3 scan done, 5 selection, 6 item cleaned, 7/8 delete. */
    private DefaultListener modelListener = new DefaultListener() {

        // Each case acts only in the state it belongs to, so an event that arrives after onEnter
        // has reset the state to 0 changes nothing.
        @Override
        public void onEvent(Object sender, int event, PooledMap data) {
            switch (event) {
            case 2:
                if (scanState == 1) {
                    // The bar shows status out of itemCount, which the scan tasks set.
                    clearPage.setMaxProgress(model.itemCount);
                    clearPage.setProgress(model.status);
                    // While scanning, the title and junk level follow totalSize as the found items
                    // add up.
                    updateProgress();
                    clearPage.setSubTitle(model.currentName);
                }
                break;
            case 3:
                if (scanState == 1) {
                    // The end of the scan is handed to the page. Its event 1 then decides between
                    // state 4 and state 8.
                    clearPage.startScanning(false);
                }
                break;
            case 5:
            case 6:
                // Selection changes and single deletions only touch the screen while the list is
                // up. The list is re-rendered and both titles are recomputed from the new totals.
                if (scanState == 4) {
                    adapter.notifyDataSetChanged();
                    updateSelectedSize();
                }
                break;
            case 7:
                if (scanState == 5) {
                    // During a clean the same bar shows the delete progress.
                    clearPage.setMaxProgress(model.itemCount);
                    clearPage.setProgress(model.status);
                }
                break;
            case 8:
                if (scanState == 5) {
                    // State 6 waits for the page's event 2, the clean bar going away, before the
                    // result is shown.
                    clearPage.stopScanning(false);
                    scanState = 6;
                }
                break;
            default:
                break;
            }
        }
    };

    /** Events of clearPage: 1 the scan bar is gone, 2 the clean bar is gone. */
    private DefaultListener pageListener = new DefaultListener() {

        @Override
        public void onEvent(Object sender, int event, PooledMap data) {
            switch (event) {
            case 1:
                // Runs only once per scan, because the state leaves 1 here.
                if (scanState == 1) {
                    updateProgress();
                    adapter.notifyDataSetChanged();
                    // The empty text appears only when nothing was found.
                    if (model.totalSize <= 0) {
                        ViewAnimationProxy.setVisibility(emptyText, View.VISIBLE);
                        // The button now reads go back, and state 8 makes its next tap pop the
                        // page.
                        clearPage.setBootsButtonText(getResources().getString(R.string.go_back));
                        scanState = 8;
                    } else {
                        // The scan background is swapped for the file list, and the button becomes
                        // the clean button, with titles showing the selection.
                        ViewAnimationProxy.setVisibility(scanBackground, View.GONE);
                        ViewAnimationProxy.setVisibility(listView, View.VISIBLE);
                        updateCleanButton();
                        scanState = 4;
                    }
                }
                break;
            case 2:
                if (scanState == 6) {
                    // The result shows the size captured when cleaning began, not what the model
                    // holds now.
                    resultPage.setClearSize(clear);
                    clearPage.showResultPage();
                    scanState = 7;
                }
                break;
            default:
                break;
            }
        }
    };

    /** The scan starts once root is gained or refused. */
    private RootCallback rootCallback = new RootCallback() {

        // Both gaining root and a first check without root start the scan. A check with recheck
        // set starts nothing.
        @Override
        public void onRootGained() {
            startScan();
        }

        @Override
        public void onRootChecked(boolean recheck) {
            if (!recheck) {
                startScan();
            }
        }
    };

    /**
     * Stacks the list, the empty text and the scan background vertically inside the clear page,
     * then wires up the page, the result page and the model listener. Which of the three stacked
     * views is visible is set later by onLoad.
     */
    public DepthClearView(Context context) {
        super(context);
        Resources res = getResources();
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        adapter = new GroupAdapter();
        listView = new CustomExpandListView(context);
        listView.setGroupIndicator(null);
        // fileItemClickListener is declared further down, but every field initializer runs before
        // this body, so it is already set here.
        listView.setOnChildClickListener(fileItemClickListener);
        listView.setAdapter(adapter);

        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.device_clean_text_size));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) res.getDimension(R.dimen.apk_empty_view_height));
        emptyText.setLayoutParams(lp);
        scanBackground = new ScanBackgroundView(context);
        contentLayout.addView(listView);
        contentLayout.addView(emptyText);
        contentLayout.addView(scanBackground, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        clearPage = new ClearPageView(context);
        clearPage.setBootsButtonListener(bootsButtonListener);
        clearPage.getEventDispatcher().addListener(pageListener);
        clearPage.setContentView(contentLayout);
        clearPage.getTopContainer().getLeftContainer().setOnClickListener(resultClickListener);

        resultPage = new CleanResultsPage(context);
        resultPage.getGuideButton().setOnClickListener(resultClickListener);
        clearPage.setResultPage(resultPage);

        addView(clearPage);
        // The listener is added once and stays for the view's lifetime.
        model.getListeners().addListener(modelListener);
        res = getResources();
        resultPage.setIndicateDrawable(res.getDrawable(R.drawable.shuazi));
        resultPage.setGuideButtonText(res.getString(R.string.daily_clear_end_button));
        listView.setSelector(res.getDrawable(R.drawable.listview_item_selector));

        emptyText.setTextColor(getResources().getColor(R.color.secondary_textcolor));
        refreshTitles();
    }

    /**
     * A tap on a file deletes it after a confirmation, which is skipped once the box is ticked
     * ("depth_tips_checked").
     */
    private ExpandableListView.OnChildClickListener fileItemClickListener = new ExpandableListView.OnChildClickListener() {

        // Taps act only in state 4. The method always returns true, so every tap counts as
        // handled.
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                final int groupPosition, final int childPosition, long id) {
            switch (scanState) {
            case 4:
                final FileItem item = (FileItem) adapter.getChild(groupPosition, childPosition);
                Context context = getContext();
                final SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
                // Once the box has been ticked, taps delete at once. The model's item-cleaned
                // event then refreshes the list and the titles.
                if (pf.getBoolean("depth_tips_checked", false)) {
                    model.cleanItem(item);
                } else {
                    final CustomDialog dlg = new CustomDialog(context);
                    dlg.setIcon(ThemeProvider.getTheme().getDrawable(1481102489));
                    dlg.setMessage(R.string.clear_depth_clear_tips);

                    UcCheckBox cb = new UcCheckBox(context);
                    cb.setText(context.getString(R.string.next_not_tips));
                    cb.setTextColor(getResources().getColor(R.color.secondary_textcolor));
                    cb.setOnCheckStateChangedListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(UcCheckBox box, boolean isChecked) {
                            // Each toggle is saved at once, so ticking the box and then cancelling
                            // still skips the dialog next time.
                            pf.edit().putBoolean("depth_tips_checked", isChecked).commit();
                        }
                    });
                    dlg.addContentView(cb);
                    dlg.setConfirmButton(R.string.clear_depth_button_delete, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                            // The dialog is dismissed first, then the item is handed to the
                            // cleaner.
                            model.cleanItem(item);
                        }
                    });
                    dlg.setCancelButton(null);
                    dlg.show();
                }
                break;
            default:
                break;
            }
            return true;
        }

    };

    private void updateProgress() {
        // A 60 MB total gives level 2; anything under 50 MB stays at level 1.
        int level = 1;
        long total = model.totalSize;
        // 100 MB and more is level 3, 50 MB and more level 2
        if (total >= 104857600L) {
            level = 3;
        } else if (total >= 52428800L) {
            level = 2;
        }
        clearPage.setJunkLevel(level);
        // The title shows the total found, not the selection.
        clearPage.setTitle(FileSizeUtil.formatSize(total, true));
    }

    final void updateSelectedSize() {
        // The title shows the total found, and the subtitle shows the selected size formatted into
        // the clear_select_size string.
        clearPage.setTitleAndSubTitle(FileSizeUtil.formatSize(model.totalSize, true),
                getResources().getString(R.string.clear_select_size,
                        FileSizeUtil.formatSize(model.selectedSize, true)));
    }

    private void updateCleanButton() {
        updateSelectedSize();
        clearPage.setBootsButtonText(getResources().getString(R.string.start_clean));
    }

    private void refreshTitles() {
        Resources res = getResources();
        clearPage.getTopContainer().setTitle(res.getString(R.string.clear_depth));
        emptyText.setText(res.getString(R.string.boots_null));
    }

    /**
     * Runs only from state 2, so a root answer that arrives after onEnter has reset the state to 0
     * starts no scan.
     */
    final void startScan() {
        switch (scanState) {
        case 2:
            model.startScan();
            // The title restarts from a zero size and the subtitle is cleared for the new scan.
            clearPage.setTitleAndSubTitle(FileSizeUtil.formatSize(0L, true), "");
            scanState = 1;
            break;
        default:
            break;
        }
    }

    @Override
    public final void onLoad(PooledMap params) {
        ViewAnimationProxy.setVisibility(emptyText, View.GONE);
        ViewAnimationProxy.setVisibility(listView, View.GONE);
        ViewAnimationProxy.setVisibility(scanBackground, View.VISIBLE);
        clearPage.resetPage();
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Only state 0 begins a round; in any other state the call does nothing.
        switch (scanState) {
        case 0:
            // Set before the root request, so the callback's startScan passes its state check.
            scanState = 2;
            // When the root guide applies, the scan waits for rootCallback; otherwise it starts at
            // once.
            if (RootManager.shouldShowGuide()) {
                RootManager.requestRoot(rootCallback);
            } else {
                startScan();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void onEnter() {
        // Cancels the running scan or clean and returns to state 0.
        switch (scanState) {
        case 1:
            model.stopScan();
            clearPage.startScanning(true);
            break;
        case 5:
            model.stopClean();
            clearPage.stopScanning(true);
            break;
        default:
            break;
        }
        // State 0 lets the next visibility change start a fresh round.
        scanState = 0;
    }

    @Override
    public final void onExit() {
        // Clears every group and list; the next scan builds them anew.
        adapter.notifyDataSetInvalidated();
        // The cleaner's groups are cleared only when there are any.
        if (model.groups.size() > 0) {
            model.clearGroups();
        }
    }

    /** One FileGroupView per group of the cleaner, one FileItemView per file. */
    final class GroupAdapter extends BaseExpandableListAdapter {
        final List<FileGroup> groups() {
            return model.groups;
        }

        @Override
        public int getGroupCount() {
            return groups().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups().get(groupPosition).getItemCount();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups().get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups().get(groupPosition).getItem(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is of the right class; otherwise a new one is
            // made.
            FileGroupView view = convertView instanceof FileGroupView
                    ? (FileGroupView) convertView : new FileGroupView(getContext());
            view.setData(groups().get(groupPosition), isExpanded);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            FileItemView view = convertView instanceof FileItemView
                    ? (FileItemView) convertView : new FileItemView(getContext());
            view.setData(groups().get(groupPosition).getItem(childPosition));
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for fileItemClickListener to receive taps.
            return true;
        }
    }

    /**
     * All the views below are created once in the constructor and kept for the page's lifetime.
     */
    private LinearLayout contentLayout;
    GroupAdapter adapter;
    CustomExpandListView listView;
    TextView emptyText;
    ScanBackgroundView scanBackground;
    ClearPageView clearPage;
    CleanResultsPage resultPage;

}
