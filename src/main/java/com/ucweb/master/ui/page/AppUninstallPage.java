/*
 * Shows installed apps in a two-group list, lets the user tick entries and uninstalls the ticked
 * ones. onVisibilityChanged may ask for root and then calls startScan, whose AppScanTask feeds
 * items one at a time into systemApps or userApps. The boots button either stops the scan or
 * starts an uninstall run. With root, a worker thread removes each app and reports through
 * postMessage to uiHandler, which updates the dialog and lists and closes the run. Without root,
 * apps go one at a time through a system intent, and onScrollChanged advances that queue. The
 * shared int state decides which listener actions run.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.main.PageScenePages;
import com.ucweb.master.main.MainScene;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.CustomExpandListView;
import com.ucweb.master.clearmaster.custom.IosProgressDialog;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.clearmaster.task.StorageConstants;
import com.ucweb.master.root.RootCallback;
import com.ucweb.master.root.RootManager;
import com.ucweb.master.root2.PackageUtils;
import com.ucweb.master.root2.RootShell;
import com.ucweb.master.task.AppScanTask;
import com.ucweb.master.task.ProgressUpdate;
import com.ucweb.master.task.TaskCallback;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.view.ProImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUninstallPage extends SceneViewBase {

    /**
     * Feeds listView; every change to systemApps or userApps is followed by notifyDataSetChanged
     * on it.
     */
    AppUninstallAdapter adapter;

    /**
     * Apps whose isSelected() is true when the scan reports them; child clicks in group 1 map to
     * this list.
     */
    List<JunkItem> systemApps = new ArrayList<JunkItem>();

    /**
     * Apps whose isSelected() is false when scanned; child clicks in any group other than 1 map
     * here.
     */
    List<JunkItem> userApps = new ArrayList<JunkItem>();

    ClearPageView clearPageView;

    CustomExpandListView listView;

    private AppScanTask scanTask;

    private ProImageView rightButton;

    /**
     * Pinned apps of the current uninstall run, system apps first; null when no run is active,
     * which the handler's null checks rely on.
     */
    List<JunkItem> pendingApps;

    Thread cleanThread;

    /**
     * Set by collectSelected; together with freedSize > 0 it triggers the extra toast when the run
     * ends.
     */
    boolean hasSystemAppSelected;

    /**
     * Sum of getSize() of apps removed in the current run; the root worker thread adds to it and
     * uiHandler reads it at the end.
     */
    long freedSize = 0;

    /**
     * Created only on the rooted path; MSG_UPDATE_UNINSTALL_LIST rewrites its message for each
     * app.
     */
    IosProgressDialog progressDialog;

    /**
     * Phase of the page: startScan moves INIT to SCAN, a scan result or stop moves to SCAN_END,
     * the boots button moves to UNINSTALLing, MSG_UNINSTALL_END moves to END, and onEnter resets
     * to INIT.
     */
    int state = STATE_INIT;

    private static final int STATE_INIT = 0;

    private static final int STATE_SCAN = 1;

    private static final int STATE_SCAN_END = 2;

    private static final int STATE_UNINSTALLing = 3;

    private static final int STATE_END = 4;

    /**
     * Toggles an app's pinned flag only after scanning (SCAN_END or END), and always returns true
     * so the list consumes the click.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            switch (state) {
                case STATE_SCAN_END:
                case STATE_END:
                    // System apps can be ticked only with a rooted device and granted root shell;
                    // otherwise a toast is shown and nothing changes.
                    if (groupPosition == 1 && !(RootManager.isRooted() && RootShell.checkRootAccess())) {
                        Toast.makeText(getContext(), getResources().getString(R.string.select_system_app_no_root_tips), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    JunkItem c = (groupPosition == 1 ? systemApps : userApps).get(childPosition);
                    c.setPinned(!c.isPinned());
                    // Changing the selection after a run drops back to SCAN_END, so
                    // refreshCountText shows the ticked count again instead of the freed size.
                    if (state == STATE_END) {
                        state = STATE_SCAN_END;
                    }
                    refreshCountText();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * In SCAN it stops the scan; in SCAN_END or END it starts an uninstall run; in other states a
     * click does nothing.
     */
    private OnClickListener bootsClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (state) {
                case STATE_SCAN:
                    FlurryAgent.logEvent("uninstall.stop.scaning");
                    // Leaving SCAN before cancelling makes onProgress, which checks for
                    // STATE_SCAN, ignore any item still delivered.
                    state = STATE_SCAN_END;
                    cancelScan();
                    listView.expandGroup(0);
                    clearPageView.startScanning(true);
                    state = STATE_SCAN_END;
                    updateBootsButton();
                    refreshCountText();
                    break;
                case STATE_END:
                    // fall through
                case STATE_SCAN_END:
                    FlurryAgent.logEvent("uninstall.start.clean");
                    state = STATE_UNINSTALLing;
                    freedSize = 0;
                    pendingApps = new ArrayList<JunkItem>();
                    // Builds a fresh list each run from the pinned flags.
                    hasSystemAppSelected = collectSelected(pendingApps);
                    final Context context = getContext();
                    if (RootManager.isRooted() && RootShell.checkRootAccess()) {
                        // An empty selection shows a toast and returns to SCAN_END without opening
                        // the dialog or starting the thread.
                        if (pendingApps == null || pendingApps.size() <= 0) {
                            Toast.makeText(context, R.string.clear_select_null, Toast.LENGTH_SHORT).show();
                            state = STATE_SCAN_END;
                            pendingApps = null;
                            updateBootsButton();
                            break;
                        }
                        progressDialog = new IosProgressDialog(context, R.string.app_uninstall_loading);
                        progressDialog.show();
                        // For each pending app the worker posts a progress message, removes the
                        // app, then posts success or failure with the same index; the final end
                        // message follows 200 ms after the last item.
                        cleanThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean result;
                                if (pendingApps != null) {
                                    for (int i = 0; i < pendingApps.size(); i++) {
                                        JunkItem item = pendingApps.get(i);
                                        // arg1 carries the total and arg2 the index, so the third
                                        // of five apps shows as "(3/5)".
                                        postMessage(MSG_UPDATE_UNINSTALL_LIST, pendingApps.size(), i, 0);
                                        // System apps: the APK and, if present, its data path are
                                        // copied into cleanDirectory first; then the APK's parent
                                        // directory is remounted rw, the removal commands run, and
                                        // it is remounted ro.
                                        if (item.isSelected()) {
                                            File dirFile = new File(StorageConstants.cleanDirectory);
                                            if (!dirFile.exists()) {
                                                dirFile.mkdirs();
                                            }
                                            RootShell.copyFile(item.getPath(), StorageConstants.cleanDirectory, true);
                                            boolean hasData = new File(item.getDataPath()).exists();
                                            if (hasData) {
                                                RootShell.copyFile(item.getDataPath(), StorageConstants.cleanDirectory, true);
                                            }
                                            String recoverApk = item.getPath();
                                            String systemDir = new File(recoverApk).getParent();
                                            // If the rw remount fails, result stays false and the
                                            // app is reported as failed.
                                            result = RootShell.remount(systemDir, "rw");
                                            if (result) {
                                                result = RootShell.runCommand(recoverApk, true);
                                                // The label is single-quoted for the shell; the app
                                                // counts as removed only if both commands succeed.
                                                boolean uninstallResult = RootShell.execShell("pm uninstall " + shellQuote(item.getLabel()));
                                                result &= uninstallResult;
                                                RootShell.remount(systemDir, "ro");
                                            }
                                        } else {
                                            // User apps go through PackageUtils.uninstall.
                                            result = PackageUtils.uninstall(item);
                                        }
                                        if (result) {
                                            freedSize += item.getSize();
                                        }
                                        postMessage(result ? MSG_UPDATE_UNINSTALL_SUCCESS : MSG_UNINSTALL_FAILED, 0, i, 0);
                                    }
                                    postMessage(MSG_UNINSTALL_END, 0, 0, 200);
                                }
                            }
                        });
                        cleanThread.start();
                    } else {
                        // Without root only the first pending app's uninstall intent is started
                        // here; onScrollChanged starts the rest, and state stays UNINSTALLing
                        // until the end message.
                        if (pendingApps.size() > 0) {
                            if (!PackageUtils.uninstallByIntentForResult(pendingApps.get(0).getLabel())) {
                                Toast.makeText(getContext(), R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, R.string.clear_select_null, Toast.LENGTH_SHORT).show();
                            state = STATE_SCAN_END;
                            pendingApps = null;
                        }
                    }
                    // In UNINSTALLing, updateBootsButton returns early, so the button text stays
                    // as it was.
                    updateBootsButton();
                    break;
            }
        }

    };

    /**
     * Message codes for uiHandler: LIST and the success or failure codes carry the item index in
     * arg2, and LIST carries the total in arg1.
     */
    private static final int MSG_UPDATE_UNINSTALL_LIST = 3;

    private static final int MSG_UPDATE_UNINSTALL_SUCCESS = 1;

    private static final int MSG_UNINSTALL_FAILED = 2;

    private static final int MSG_UNINSTALL_END = 0;

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_UNINSTALL_LIST:
                    // The size check guards against an index past the list; pendingApps is null
                    // once the run has ended.
                    if (pendingApps != null && msg.arg2 < pendingApps.size()) {
                        JunkItem item = pendingApps.get(msg.arg2);
                        Resources resources = getResources();
                        String tip = resources.getString(R.string.app_uninstall_loading);
                        tip += " ";
                        tip += item.getPackageName();
                        tip += " ";
                        tip += "(" + (msg.arg2 + 1) + "/" + msg.arg1 + ")";
                        progressDialog.setMessage(tip);
                    }
                    break;
                case MSG_UPDATE_UNINSTALL_SUCCESS:
                    if (pendingApps != null && msg.arg2 < pendingApps.size()) {
                        JunkItem item = pendingApps.get(msg.arg2);
                        // Removes the app from the list it was sorted into during the scan, using
                        // the same isSelected() test.
                        if (item.isSelected()) {
                            systemApps.remove(item);
                        } else {
                            userApps.remove(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_UNINSTALL_FAILED:
                    Toast.makeText(getContext(), R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_UNINSTALL_END:
                    // Ends the run: closes the dialog if one was shown, enters END so the subtitle
                    // shows freed size, adds freedSize to CleanStats and clears the queue.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    state = STATE_END;
                    updateBootsButton();
                    refreshCountText();
                    CleanStats.addCleanedSize(freedSize);
                    pendingApps = null;
                    adapter.notifyDataSetChanged();
                    if (hasSystemAppSelected && freedSize > 0) {
                        Toast.makeText(getContext(), R.string.uninstall_end_recyle_tips, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Wraps arg in single quotes and turns each embedded quote into '\'' so the shell reads it
     * literally, e.g. it's becomes 'it'\''s'; a null arg becomes 'null'.
     */
    private static String shellQuote(String arg) {
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    /**
     * Counts entries whose pinned flag is set, i.e. ticked by the user.
     */
    private static int countChecked(List<JunkItem> l) {
        int n = 0;
        for (JunkItem c : l) {
            if (c.isPinned()) {
                n++;
            }
        }
        return n;
    }

    /**
     * The title always shows the total of both lists. The subtitle shows the formatted freed size
     * only in END with freedSize > 0; otherwise it shows the ticked count, e.g. 2 system plus 3
     * user gives 5.
     */
    final void refreshCountText() {
        int appCount = systemApps.size() + userApps.size();
        Resources r = getResources();
        String subTitle;
        if (state == STATE_END && freedSize > 0) {
            subTitle = r.getString(R.string.uninstall_end_tips, FileSizeUtil.formatSize(freedSize, true));
        } else {
            int systemChecked = countChecked(systemApps);
            int userChecked = countChecked(userApps);
            subTitle = r.getString(R.string.uninstall_app_select_count, systemChecked + userChecked);
        }
        clearPageView.setTitleAndSubTitle(r.getString(R.string.uninstall_app_total_count, appCount), subTitle);
    }

    /**
     * Only SCAN, SCAN_END and END set a label; INIT and UNINSTALLing return without touching the
     * button.
     */
    final void updateBootsButton() {
        Resources r = getResources();
        int textId;
        switch (state) {
            case STATE_END:
                // fall through
            case STATE_SCAN_END:
                textId = R.string.uninstall;
                break;
            case STATE_SCAN:
                textId = R.string.stop_scan_button;
                break;
            default:
                return;
        }
        clearPageView.setBootsButtonText(r.getString(textId));
    }

    /**
     * scanTask is assigned in startScan, so this needs a prior scan start.
     */
    public final void cancelScan() {
        scanTask.cancel(true);
    }

    /**
     * Runs only from INIT, so repeated visibility changes or both root callbacks firing start at
     * most one scan until onEnter resets state.
     */
    final void startScan() {
        switch (state) {
            case STATE_INIT:
                scanTask = new AppScanTask();
                scanTask.setListener(new TaskCallback() {
                    @Override
                    public void onResult(Object other) {
                        listView.expandGroup(0);
                        clearPageView.startScanning(false);
                        state = STATE_SCAN_END;
                        updateBootsButton();
                        refreshCountText();
                    }

                    @Override
                    public void onProgress(Object... params) {
                        // Only the first update is used; an item without an icon gets the platform
                        // default app icon.
                        ProgressUpdate[] updates = (ProgressUpdate[]) params;
                        if (updates != null && updates.length > 0 && state == STATE_SCAN) {
                            ProgressUpdate progress = updates[0];
                            clearPageView.setMaxProgress(progress.max);
                            clearPageView.setProgress(progress.current);
                            JunkItem item = (JunkItem) progress.item;
                            if (item.getIcon() == null) {
                                item.setIcon(getResources().getDrawable(android.R.drawable.sym_def_app_icon));
                            }
                            if (item.isSelected()) {
                                systemApps.add(item);
                            } else {
                                userApps.add(item);
                            }
                            adapter.notifyDataSetChanged();
                            clearPageView.setTitleAndSubTitle(
                                    getResources().getString(R.string.uninstall_app_total_count, systemApps.size() + userApps.size()),
                                    progress.text);

                        }
                    }
                });
                // Root status is sampled once per scan to tell the adapter whether to dim
                // secondary rows.
                boolean rooted = RootManager.isRooted() && RootShell.checkRootAccess();
                adapter.setDimSecondary(rooted);
                scanTask.execute();
                state = STATE_SCAN;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the view tree: the expandable list inside a FrameLayout as ClearPageView's content, a
     * back action that pops the page stack, and a right button that pushes MainScene.
     */
    public AppUninstallPage(Context context) {
        super(context);

        adapter = new AppUninstallAdapter(this);
        listView = new CustomExpandListView(context);
        listView.setOnChildClickListener(childClickListener);
        listView.setAdapter(adapter);
        FrameLayout contentlayout = new FrameLayout(context);
        contentlayout.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        clearPageView = new ClearPageView(context);
        clearPageView.setBootsButtonListener(bootsClickListener);
        clearPageView.setContentView(contentlayout);

        PageTopContainer topContainer = clearPageView.getTopContainer();

        rightButton = new ProImageView(context);
        rightButton.setPadding(0, 0, Math.round(DensityUtils.toPixels(16)), 0);
        rightButton.setLayoutParams(new LinearLayout.LayoutParams(Math.round(DensityUtils.toPixels(36)), Math.round(DensityUtils
                .toPixels(36))));
        rightButton.setImage(ThemeProvider.getTheme().getDrawable(1542288639));

        topContainer.addRightView(rightButton);

        topContainer.getLeftContainer().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InstanceRegistry.getOrCreate(PageScenePages.class).pop();
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InstanceRegistry.getOrCreate(PageScenePages.class).push(InstanceRegistry.getOrCreate(MainScene.class), 17);
            }
        });

        addView(clearPageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Resources resources = getResources();
        clearPageView.getTopContainer().setTitle(resources.getString(R.string.app_uninstall));

        // State is INIT here, so this call leaves the button text unchanged.
        updateBootsButton();
    }

    @Override
    public final void onLoad(PooledMap parameters) {
        systemApps.clear();
        userApps.clear();
        adapter.notifyDataSetChanged();

        clearPageView.resetPage();
        hasSystemAppSelected = false;
        freedSize = 0L;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        if (RootManager.shouldShowGuide()) {
            RootManager.requestRoot(new RootCallback() {
                @Override
                public void onRootGained() {
                    startScan();
                }

                @Override
                public void onRootChecked(boolean root) {
                    if (!root) {
                        startScan();
                    }
                }
            });
        } else {
            startScan();
        }
    }

    @Override
    public final void onEnter() {
        switch (state) {
            case STATE_SCAN:
                scanTask.cancel(true);
                clearPageView.startScanning(true);
                break;
            default:
                break;
        }
        state = STATE_INIT;
    }

    @Override
    public final void onExit() {
        systemApps.clear();
        userApps.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onScrollChanged(int changeType) {
        if (changeType == 0) {
            if (pendingApps != null && pendingApps.size() > 0) {
                JunkItem item = pendingApps.get(0);
                if (!PackageUtils.hasApplicationInfo(item.getLabel())) {
                    freedSize += item.getSize();
                    item.isSelected();
                    userApps.remove(item);
                    adapter.notifyDataSetChanged();
                    pendingApps.remove(0);
                    if (!pendingApps.isEmpty()) {
                        if (!PackageUtils.uninstallByIntentForResult(pendingApps.get(0).getLabel())) {
                            Toast.makeText(getContext(), R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
                postMessage(MSG_UNINSTALL_END, 0, 0, 0);
                pendingApps = null;
            }
        }
    }

    /**
     * Appends pinned system apps, then pinned user apps, to out; returns true if at least one
     * system app was pinned.
     */
    final boolean collectSelected(List<JunkItem> out) {
        boolean systemPinned = false;
        for (JunkItem c : systemApps) {
            if (c.isPinned()) {
                systemPinned = true;
                out.add(c);
            }
        }
        for (JunkItem c : userApps) {
            if (c.isPinned()) {
                out.add(c);
            }
        }
        return systemPinned;
    }

    /**
     * Takes a pooled Message; a delay of 0 sends it immediately, any other value delays it by that
     * many milliseconds.
     */
    final void postMessage(int what, int a1, int a2, long delay) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = a1;
        msg.arg2 = a2;
        if (delay == 0) {
            uiHandler.sendMessage(msg);
        } else {
            uiHandler.sendMessageDelayed(msg, delay);
        }
    }
}
