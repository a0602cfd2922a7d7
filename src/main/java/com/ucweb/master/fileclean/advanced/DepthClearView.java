package com.uc.master.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import cn.com.valrerix.android.clearmaster.a.BackgroundScanner;
import cn.com.valrerix.android.clearmaster.c.AppInfo;
import cn.com.valrerix.android.clearmaster.c.MenuItem;
import cn.com.valrerix.android.clearmaster.custom.CleanConfirmDialog;
import cn.com.valrerix.android.clearmaster.custom.CustomExpandListView;
import cn.com.valrerix.android.clearmaster.d.CacheFileDeleter;
import cn.com.valrerix.android.clearmaster.d.CleanStatHelper;
import cn.com.valrerix.android.clearmaster.d.CleanStatistics;
import cn.com.valrerix.android.clearmaster.d.FileSizeFormatter;
import com.uc.master.a.BigFileAdapter;
import com.uc.master.a.FileListAdapter;
import com.uc.master.a.OnBigFileCheckListener;
import com.uc.master.a.OnFileItemCheckListener;
import com.uc.master.b.AppCacheScanTask;
import com.uc.master.b.BigFileScanTask;
import com.uc.master.b.FileScanTask;
import com.uc.master.b.ScanCallback;
import com.uc.master.b.ScanProgress;
import com.uc.master.c.CacheItemComparator;
import com.uc.master.c.SizeComparator;
import com.uc.master.d.CleanCallback;
import com.uc.master.d.CleanConfig;
import com.uc.master.e.AppActions;
import com.uc.master.main.MainController;
import com.uc.master.ui.view.ActionMenu;
import com.uc.master.ui.view.CacheGroup;
import com.uc.master.ui.view.CacheGroupAdapter;
import com.uc.master.ui.view.CheckStateListener;
import com.uc.master.ui.view.ClearGroupView;
import com.uc.master.ui.view.GroupCheckListener;
import com.uc.master.ui.view.ListItemView;
import com.uc.master.ui.view.UcCheckBox;
import com.uc.master.ui.view.UcListView;
import com.ucweb.master.R;
import com.ucweb.ui.flux.a.ViewUtil;
import com.ucweb.ui.flux.b.PageState;
import com.ucweb.ui.flux.b.PageStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepthClearPage extends SceneViewBase {

    long cacheSize;
    long fileSize;
    long apkSize;
    long logSize;
    long bigFileSize;

    long selectedCacheSize;
    long selectedFileSize;
    long selectedApkSize;
    long selectedLogSize;
    long selectedBigFileSize;


    private AppCacheScanTask cacheScanTask;
    FileScanTask fileScanTask;
    BigFileScanTask bigFileScanTask;
    // 0 idle, 1-3 scanning (cache, files, apks/logs/big files), 4 scan finished, 5 cleaning
    int scanState = 0;

    List<CacheGroup> cacheGroups = new ArrayList<CacheGroup>();
    CacheGroup cacheGroup = new CacheGroup();
    List<CacheGroup> apkGroups = new ArrayList<CacheGroup>();
    CacheGroup uninstallGroup = new CacheGroup();
    CacheGroup installGroup = new CacheGroup();
    List<AppInfo> bigFiles = new ArrayList<AppInfo>();
    List<String> logPaths = new ArrayList<String>();

    boolean cancelled = false;

    private View.OnClickListener bootsButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Resources res = getResources();
            switch (scanState) {
            case 1:
            case 2:
            case 3:
                FlurryAgent.logEvent("depth.stop.scaning");
                // stopScan fills every unfinished group with what was found so far, and the page
                // then moves to state 4 as if the scan had ended.
                stopScan();
                updateCleanButton(true);
                scanState = 4;
                break;
            case 4:
                FlurryAgent.logEvent("depth.start.clean");
                // A zero selected total still allows cleaning when any file entry is selected,
                // since a file of size 0 adds nothing to selectedFileSize.
                if (getSelectedSize() == 0) {
                    boolean isEmpty = true;
                    for(AppInfo info : fileList) {
                        if(info.isSelected()) {
                            isEmpty = false;
                            break;
                        }
                    }
                    if(isEmpty) {
                        Toast.makeText(getContext(), R.string.clear_select_null,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                clearPage.setSubTitle(res.getString(R.string.cleaning));
                cacheView.setGroupExpanded(false);
                fileView.setGroupExpanded(false);
                bigFileView.setGroupExpanded(false);
                apkView.setGroupExpanded(false);
                logView.setGroupExpanded(false);
                // In state 5 every handler gated on state 4 ignores input while the worker runs.
                scanState = 5;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reset before deleting, so a cancel left over from an earlier run does
                        // not stop this one at once.
                        cancelled = false;
                        cleanSelected();                        
                    }
                }).start();
            default:
                break;
            }
        }
    };

    private View.OnClickListener resultClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MainController.getInstance().goBack();
        }
    };
    private PageStateListener foldListener = new PageStateListener() {

        @Override
        public void onStateChanged(PageState state, boolean isAnimated) {
            // Each category is shown and expanded only when its total is positive.
            cacheView.setGroupExpanded(cacheSize > 0);
            cacheView.setVisible(cacheSize > 0);
            fileView.setGroupExpanded(fileSize > 0);
            fileView.setVisible(fileSize > 0);
            apkView.setGroupExpanded(apkSize > 0);
            apkView.setVisible(apkSize > 0);
            bigFileView.setGroupExpanded(bigFileSize > 0);
            bigFileView.setVisible(bigFileSize > 0);
            logView.setGroupExpanded(logSize > 0);
            logView.setVisible(logSize > 0);

            // The empty text appears only when all five totals are zero or below.
            if (cacheSize <= 0 && fileSize <= 0 && apkSize <= 0
                    && bigFileSize <= 0 && logSize <= 0) {
                ViewUtil.setVisibility(emptyText, View.VISIBLE);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what) {
            case 1:
                bundle = msg.getData();
                ScanProgress progress = new ScanProgress(
                        bundle.getInt("progress"), bundle.getString("name"),
                        bundle.getInt("max"));
                updateProgress(progress);
                break;
            case 2:
                scanState = 0;
                // The amount recorded and shown is the selected total as it stands when cleaning
                // ends.
                long clear = getSelectedSize();
                CleanStatistics.recordCleanSize(clear);
                clearPage.setResultText(
                        FileSizeFormatter.format(clear, true),
                        getResources().getString(
                                R.string.clean_memory_total_size_string,
                                FileSizeFormatter.format(
                                        CleanStatistics.getTotalCleaned(), true)));
                resultPage.setClearSize(clear);
                clearPage.expandResult();
                break;
            case 3:
                switch (msg.arg1) {
                case 0:
                    cacheView.setGroupExpanded(false);
                    break;
                case 1:
                    fileView.setGroupExpanded(false);
                    break;
                case 2:
                    apkView.setGroupExpanded(false);
                    break;
                case 3:
                    bigFileView.setGroupExpanded(false);
                    break;
                case 4:
                    logView.setGroupExpanded(false);
                    break;
                default:
                    break;
                }
            default:
                break;
            }
        }

    };


    public DepthClearPage(Context context) {
        super(context);
        Resources res = getResources();
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        cacheGroup.setTitle(res.getString(R.string.system_cache_title));
        cacheGroup.setIcon(res.getDrawable(R.drawable.system_cache_icon));
        cacheView = new ClearGroupView(context);
        cacheView.setCheckBoxClickListenser(cacheCheckClickListener);
        cacheAdapter = new CacheGroupAdapter(context);
        cacheAdapter.setGroupCheckListener(cacheGroupCheckListener);
        cacheList = new CustomExpandListView(context);
        cacheList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        cacheList.setDivider(null);
        cacheList.setDividerHeight(0);
        cacheList.setGroupIndicator(null);
        cacheList.setOnChildClickListener(cacheChildClickListener);
        cacheList.setAdapter(cacheAdapter);
        cacheView.setContentView(cacheList);

        fileView = new ClearGroupView(context);
        fileView.setCheckBoxClickListenser(fileCheckClickListener);
        fileList = new ArrayList<AppInfo>();
        fileAdapter = new FileListAdapter(context);
        fileAdapter.setCheckListener(fileCheckListener);
        fileListView = new UcListView(context);
        fileListView.setExpanded(true);
        fileListView.setOnItemClickListener(fileItemClickListener);
        fileListView.setAdapter(fileAdapter);
        fileView.setContentView(fileListView);

        apkView = new ClearGroupView(context);
        apkView.setCheckBoxClickListenser(fileGroupCheckClickListener);
        installGroup.setTitle(res.getString(R.string.app_type_install));
        uninstallGroup.setTitle(res.getString(R.string.app_type_uninstall));
        installGroup.setIcon(res.getDrawable(R.drawable.install_icon));
        uninstallGroup.setIcon(res.getDrawable(R.drawable.uninstall_icon));

        apkGroups.add(installGroup);
        apkGroups.add(uninstallGroup);
        int iconSize = (int) res.getDimension(R.dimen.sub_group_icon_size);
        apkAdapter = new CacheGroupAdapter(context);
        apkAdapter.setIconSize(iconSize);
        apkAdapter.initLayout();
        apkAdapter.setGroupCheckListener(apkGroupCheckListener);
        apkAdapter.applyLayout();
        apkList = new CustomExpandListView(context);
        apkList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        apkList.setDivider(null);
        apkList.setDividerHeight(0);
        apkList.setGroupIndicator(null);
        apkList.setOnChildClickListener(apkChildClickListener);
        apkList.setAdapter(apkAdapter);
        apkView.setContentView(apkList);

        bigFileView = new ClearGroupView(context);
        bigFileView.setCheckBoxClickListenser(bigFileCheckClickListener);
        bigFileAdapter = new BigFileAdapter(context);
        bigFileAdapter.setCheckListener(bigFileCheckListener);
        bigFileListView = new UcListView(context);
        bigFileListView.setExpanded(true);
        bigFileListView.setOnItemClickListener(bigFileItemClickListener);
        bigFileListView.setAdapter(bigFileAdapter);
        bigFileView.setContentView(bigFileListView);

        logView = new ClearGroupView(context);
        logView.setCheckBoxClickListenser(logCheckClickListener);
        logItem = new ListItemView(context);
        logItem.setIconSize(iconSize);
        logItem.setCheckboxVisible(false);
        logView.setContentView(logItem);

        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.apk_none_text_size));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) res.getDimension(R.dimen.apk_empty_view_height));
        emptyText.setLayoutParams(lp);
        contentLayout.addView(cacheView);
        contentLayout.addView(fileView);
        contentLayout.addView(apkView);
        contentLayout.addView(bigFileView);
        contentLayout.addView(logView);
        contentLayout.addView(emptyText);

        scrollView = new ScrollView(context);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        scrollView.addView(contentLayout);
        clearPage = new ClearPageView(context);
        clearPage.setBootsButtonListener(bootsButtonListener);
        clearPage.setFoldTransitionListener(foldListener);
        clearPage.setContentView(scrollView);
        clearPage.getTopContainer().getBackButton().setOnClickListener(resultClickListener);

        resultPage = new CleanResultsPage(context);
        resultPage.getGuideButton().setOnClickListener(resultClickListener);
        clearPage.setResultPage(resultPage);

        addView(clearPage);
        res = getResources();
        logItem.setIconDrawable(res.getDrawable(R.drawable.group_icon_bigfile));
        
        resultPage.setIndicateDrawable(res.getDrawable(R.drawable.shuazi));
        apkList.setSelector(res.getDrawable(R.drawable.listview_item_selector));
        cacheList.setSelector(res.getDrawable(R.drawable.listview_item_selector));

        emptyText.setTextColor(getResources().getColor(R.color.secondary_textcolor));
        refreshTitles();
    }

    private ExpandableListView.OnChildClickListener cacheChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                final int groupPosition, final int childPosition, long id) {
            switch (scanState) {
            case 4:
                final AppInfo child = (AppInfo) cacheAdapter.getChild(
                        groupPosition, childPosition);
                // An entry without a path is an app-level cache. Its menu either kills the package
                // (auto clean) or opens the app's detail screen. With auto clean it also offers
                // adding the package to the keep list.
                if (TextUtils.isEmpty(child.getPath())) {
                    final ActionMenu menu = new ActionMenu(v);
                    MenuItem item = new MenuItem();
                    item.setTitle(getResources().getString(
                            R.string.trash_clear_cache_button));
                    item.setListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View tmp0) {
                            menu.dismiss();
                            if (CleanConfig.isAutoClean()) {
                                AppActions.killPackages(child.getPackageName());
                                cacheAdapter.removeChild(groupPosition, childPosition);
                                CleanStatistics.recordCleanSize(child
                                        .getCacheSize());
                            } else {
                                AppActions.showPackageDetail(child
                                        .getPackageName());
                            }
                        }

                    });
                    if(CleanConfig.isAutoClean()) {
                        MenuItem item1 = new MenuItem();
                        item1.setTitle(getResources().getString(
                                R.string.add_keep_list));
                        item1.setListener(new View.OnClickListener() {
    
                            @Override
                            public void onClick(View arg0) {
                                menu.dismiss();
                                BackgroundScanner.addKeepPackage(child
                                        .getPackageName());
                                removeCacheItem(groupPosition, childPosition);
                            }
                        });
                        menu.addItem(item1);
                    }
                    menu.addItem(item);
                    menu.show();
                } else {
                    Context context = getContext();
                    final SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
                    // Entries with a path are deleted after a confirmation, which is skipped once
                    // the box is ticked. Each list keeps this choice under its own key:
                    // "daily_tips_checked" here, "depth_tips_checked" for files,
                    // "bigfile_tips_checked" for big files.
                    if(pf.getBoolean("daily_tips_checked", false)) {
                        removeCacheItem(groupPosition, childPosition);
                    } else {
                        final CleanConfirmDialog dlg = new CleanConfirmDialog(context);
                        dlg.setIcon(R.drawable.dialog_icon_question);
                        dlg.setMessage(R.string.clear_depth_clear_tips);
                        
                        UcCheckBox cb = new UcCheckBox(context);
                        cb.setText(context.getString(R.string.next_not_tips));
                        cb.setTextColor(getResources().getColor(R.color.secondary_textcolor));
                        cb.setOnCheckStateChangedListener(new CheckStateListener() {
                            
                            @Override
                            public void onCheckChanged(boolean isChecked) {
                                // Written on every toggle, so unticking before confirming brings
                                // the dialog back next time.
                                pf.edit().putBoolean("daily_tips_checked", isChecked).commit();
                            }
                        });
                        dlg.setCustomView(cb);
                        dlg.setPositiveButton(R.string.clear_depth_button_delete, new View.OnClickListener() {
                        	
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                                removeCacheItem(groupPosition, childPosition);
                            }
                        });
                        dlg.setNegativeListener(null);
                        dlg.show();
                    }
                }
                break;
            default:
                break;
            }
            return true;
        }

    };

    private ExpandableListView.OnChildClickListener apkChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                int groupPosition, final int childPosition, long id) {
            switch (scanState) {
            case 4:
                final CacheGroup g = apkGroups.get(groupPosition);
                final AppInfo app = (AppInfo) g.getChildren().get(childPosition);
                final ActionMenu menu = new ActionMenu(v);
                MenuItem item = new MenuItem();
                item.setTitle(getResources().getString(
                        R.string.recyle_restore_app_button));
                item.setListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        menu.dismiss();
                        AppActions.installApk(app.getPath());
                    }
                });
                menu.addItem(item);

                MenuItem item1 = new MenuItem();
                item1.setTitle(getResources().getString(
                        R.string.trash_clear_delete_button));
                item1.setListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        menu.dismiss();
                        CacheFileDeleter.deleteFile(app.getPath(), true, false);
                        g.removeChild(childPosition);
                        long s = app.getSize();
                        // The size leaves the selection when the item or its whole group was
                        // checked.
                        if (app.isSelected() || g.isChecked()) {
                            selectedApkSize -= s;
                        }
                        apkSize -= s;
                        CleanStatistics.recordCleanSize(s);
                        apkAdapter.notifyDataSetChanged();
                        updateGroupSizes(2);
                        updateSelectedSize();
                    }
                });
                menu.addItem(item1);
                menu.show();
                break;
            default:
                break;
            }
            return true;
        }
    };

    private AdapterView.OnItemClickListener fileItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int index,
                long id) {
            switch (scanState) {
            case 4:
                Context context = getContext();
                final SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
                if (pf.getBoolean("depth_tips_checked", false)) {
                    removeFile(index);
                } else {
                    final CleanConfirmDialog dlg = new CleanConfirmDialog(context);
                    dlg.setIcon(R.drawable.dialog_icon_question);
                    dlg.setMessage(R.string.clear_depth_clear_tips);

                    UcCheckBox cb = new UcCheckBox(context);
                    cb.setText(context.getString(R.string.next_not_tips));
                    cb.setTextColor(getResources().getColor(R.color.secondary_textcolor));
                    cb.setOnCheckStateChangedListener(new CheckStateListener() {

                        @Override
                        public void onCheckChanged(boolean isChecked) {
                            pf.edit().putBoolean("depth_tips_checked", isChecked).commit();
                        }
                    });
                    dlg.setCustomView(cb);
                    dlg.setPositiveButton(R.string.clear_depth_button_delete, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                            removeFile(index);
                        }
                    });
                    dlg.setNegativeListener(null);
                    dlg.show();
                }
                break;
            default:
                break;
            }
        }

    };

    private AdapterView.OnItemClickListener bigFileItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int index,
                long id) {
            switch (scanState) {
            case 4:
                Context context = getContext();
                final SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(context);
                if (pf.getBoolean("bigfile_tips_checked", false)) {
                    removeBigFile(index);
                } else {
                    final CleanConfirmDialog dlg = new CleanConfirmDialog(context);
                    dlg.setIcon(R.drawable.dialog_icon_question);
                    dlg.setMessage(R.string.clear_bigfile_clear_tips);

                    UcCheckBox cb = new UcCheckBox(context);
                    cb.setText(context.getString(R.string.next_not_tips));
                    cb.setTextColor(getResources().getColor(R.color.secondary_textcolor));
                    cb.setOnCheckStateChangedListener(new CheckStateListener() {

                        @Override
                        public void onCheckChanged(boolean isChecked) {
                            pf.edit().putBoolean("bigfile_tips_checked", isChecked).commit();
                        }
                    });
                    dlg.setCustomView(cb);
                    dlg.setPositiveButton(R.string.clear_depth_button_delete, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                            removeBigFile(index);
                        }
                    });
                    dlg.setNegativeListener(null);
                    dlg.show();
                }
                break;
            default:
                break;
            }
        }
    };

    private GroupCheckListener cacheGroupCheckListener = new GroupCheckListener() {

        @Override
        public void onGroupChecked(int index) {
            switch (scanState) {
            case 4:
                CacheGroup g = (CacheGroup) cacheAdapter.getGroup(index);
                boolean checked = !(g.isChecked());
                g.setChecked(checked);
                boolean allChecked = cacheAdapter.isAllChecked();
                if (allChecked != cacheView.isGroupChecked()) {
                    cacheView.setGroupChecked(allChecked);
                }
                if (checked) {
                    selectedCacheSize += g.getCacheSize();
                } else {
                    selectedCacheSize -= g.getCacheSize();
                }
                // Clamped at 0, so toggles that remove more than was added never show a negative
                // selection.
                if (selectedCacheSize < 0) {
                    selectedCacheSize = 0;
                }
                updateSelectedSize();
                cacheAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }

        @Override
        public void onChildChecked(int groupIndex, int childIndex) {
            switch (scanState) {
            case 4:
                CacheGroup g = (CacheGroup) cacheAdapter.getGroup(groupIndex);
                AppInfo info = (AppInfo) cacheAdapter.getChild(groupIndex,
                        childIndex);
                boolean checked = !(info.isSelected());
                g.setChildChecked(childIndex, checked);
                if (checked) {
                    selectedCacheSize += info.getCacheSize();
                } else {
                    selectedCacheSize -= info.getCacheSize();
                }
                if (selectedCacheSize < 0) {
                    selectedCacheSize = 0;
                }
                updateSelectedSize();
                cacheAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    };

    private View.OnClickListener cacheCheckClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (scanState) {
            case 4:
                boolean checked = cacheView.isGroupChecked();
                for (CacheGroup g : cacheGroups) {
                    g.setChecked(checked);
                }
                cacheAdapter.notifyDataSetChanged();
                // The header sets the whole category: all groups follow it, and the selection
                // becomes the full total or 0.
                selectedCacheSize = checked ? cacheSize : 0;
                updateSelectedSize();
                break;
            default:
                break;
            }
        }
    };

    private View.OnClickListener fileCheckClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (scanState) {
            case 4:
                boolean checked = fileView.isGroupChecked();
                for (AppInfo info : fileList) {
                    info.setSelected(checked);
                }
                fileAdapter.notifyDataSetChanged();
                selectedFileSize = checked ? fileSize : 0;
                updateSelectedSize();
                break;
            default:
                break;
            }
        }
    };

    private OnFileItemCheckListener fileCheckListener = new OnFileItemCheckListener() {

        @Override
        public void onFileChecked(boolean checked, AppInfo info) {
            switch (scanState) {
            case 4:
                selectedFileSize += checked ? info.getSize() : -info.getSize();
                if (selectedFileSize < 0) {
                    selectedFileSize = 0;
                }
                // The header box follows the selection and is checked exactly when the selected
                // size equals the category total.
                fileView.setGroupChecked(selectedFileSize == fileSize);
                updateGroupSizes(1);
                updateSelectedSize();
                break;
            default:
                break;
            }
        }
    };

    private OnBigFileCheckListener bigFileCheckListener = new OnBigFileCheckListener() {

        @Override
        public void onBigFileChecked(boolean checked, AppInfo info) {
            switch (scanState) {
            case 4:
                selectedBigFileSize += checked ? info.getSize() : -info
                        .getSize();
                if (selectedBigFileSize < 0) {
                    selectedBigFileSize = 0;
                }
                bigFileView.setGroupChecked(selectedBigFileSize == bigFileSize);
                updateGroupSizes(1);
                updateSelectedSize();
                break;
            default:
                break;
            }
        }
    };

    private View.OnClickListener fileGroupCheckClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (scanState) {
            case 4:
                boolean checked = apkView.isGroupChecked();
                // Both groups and every child follow the header, so later per-group or per-child
                // toggles start from matching states.
                for (CacheGroup g : apkGroups) {
                    g.setChecked(checked);
                }
                for (AppInfo info : uninstallGroup.getChildren()) {
                    info.setSelected(checked);
                }
                for (AppInfo info : installGroup.getChildren()) {
                    info.setSelected(checked);
                }
                apkAdapter.notifyDataSetChanged();
                selectedApkSize = checked ? apkSize : 0;
                updateSelectedSize();
                break;
            default:
                break;
            }
        }

    };

    private GroupCheckListener apkGroupCheckListener = new GroupCheckListener() {

        @Override
        public void onGroupChecked(int index) {
            switch (scanState) {
            case 4:
                CacheGroup g = (CacheGroup) apkAdapter.getGroup(index);
                boolean checked = !(g.isChecked());
                g.setChecked(checked);
                boolean allChecked = apkAdapter.isAllChecked();
                if (allChecked != apkView.isGroupChecked()) {
                    apkView.setGroupChecked(allChecked);
                }
                if (checked) {
                    selectedApkSize += g.getSize();
                } else {
                    selectedApkSize -= g.getSize();
                }
                if (selectedApkSize < 0) {
                    selectedApkSize = 0;
                }
                updateSelectedSize();
                apkAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }

        @Override
        public void onChildChecked(int groupIndex, int childIndex) {
            switch (scanState) {
            case 4:
                AppInfo info = (AppInfo) apkAdapter.getChild(groupIndex,
                        childIndex);
                boolean checked = !(info.isSelected());
                CacheGroup g = (CacheGroup) apkAdapter.getGroup(groupIndex);
                g.setChildChecked(childIndex, checked);
                if (apkAdapter.isAllChecked() != apkView.isGroupChecked()) {
                    apkView.setGroupChecked(apkAdapter.isAllChecked());
                }
                selectedApkSize += checked ? info.getSize() : -info.getSize();
                if (selectedApkSize < 0) {
                    selectedApkSize = 0;
                }
                updateSelectedSize();
                apkAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }

    };

    private View.OnClickListener bigFileCheckClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (scanState) {
            case 4:
                boolean checked = bigFileView.isGroupChecked();
                for (AppInfo info : bigFiles) {
                    info.setSelected(checked);
                }
                bigFileAdapter.notifyDataSetChanged();
                selectedBigFileSize = checked ? bigFileSize : 0;
                updateSelectedSize();
                break;
            default:
                break;
            }
        }
    };

    private View.OnClickListener logCheckClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unlike the other headers, this one reacts in any scan state.
            boolean checked = logView.isGroupChecked();
            logItem.setChecked(checked);
            selectedLogSize = checked ? logSize : 0;
            updateSelectedSize();
        }
    };

    public final void stopScan() {
        switch (scanState) {
        case 1:
            // Cancelling an earlier phase also finishes the later ones, because they are only ever
            // started from its finish callback and so will not run.
            cacheScanTask.cancelScan();
            finishCacheScan();
            finishFileScan();
            finishBigFileScan();
            break;
        case 2:
            fileScanTask.cancelScan();
            finishFileScan();
            finishBigFileScan();
            break;
        case 3:
            bigFileScanTask.cancelScan();
            finishBigFileScan();
            break;
        default:
            break;
        }
    }

    /**
     * Inserts the system cache group at index 0 only when it has entries, and selects it when auto
     * clean is on. cleanSelected and refreshTitles rely on that index. The header box is checked
     * only with auto clean and when the system group is the only group.
     */
    final void finishCacheScan() {
        int size = cacheGroup.getChildren().size();
        if (size == 0) {
            cacheView.setGroupChecked(false);
        } else {
            cacheGroups.add(0, cacheGroup);
            cacheGroup.setChecked(CleanConfig.isAutoClean());
            Collections.sort(cacheGroup.getChildren(), new CacheItemComparator());
            cacheView.setGroupChecked(CleanConfig.isAutoClean() && cacheGroups.size() == 1 && size > 0);
            selectedCacheSize = cacheGroup.getCacheSize();
        }
        cacheAdapter.setGroups(cacheGroups);
        updateGroupSizes(0);
    }

    final void finishFileScan() {
        if (fileSize > 0) {
            Collections.sort(fileList, new SizeComparator());
            fileAdapter.setData(fileList);
            updateGroupSizes(1);
        }
    }

    /**
     * Logs and installed apks start selected; uninstalled apks and big files do not. An empty
     * install or uninstall group is dropped from apkGroups. The apk header is checked only when
     * the install group is the only one left.
     */
    final void finishBigFileScan() {
        if (bigFileSize > 0) {
            Collections.sort(bigFiles, new SizeComparator());
            bigFileAdapter.setData(bigFiles);
            updateGroupSizes(3);
        }
        if (logSize > 0) {
            logView.setGroupChecked(true);
            logItem.setChecked(true);
            selectedLogSize = logSize;
        }
        if (apkSize > 0) {
            long installSize = installGroup.getSize();
            long uninstallSize = uninstallGroup.getSize();
            if (installSize > 0) {
                // The apk selection starts at the install group total, because only that group is
                // preselected.
                selectedApkSize = installSize;
                Collections.sort(installGroup.getChildren(), new SizeComparator());
                installGroup.setChecked(true);
            } else {
                apkGroups.remove(installGroup);
            }
            if (uninstallSize <= 0) {
                apkGroups.remove(uninstallGroup);
            } else {
                Collections.sort(uninstallGroup.getChildren(), new SizeComparator());
            }
            apkAdapter.setGroups(apkGroups);
            apkView.setGroupChecked(uninstallSize <= 0 && installSize > 0);
        }
    }

    private void updateProgress(ScanProgress progress) {
        // Only a positive max changes the bar's maximum, so a phase that sends 0 keeps the one set
        // before.
        if (progress.max > 0) {
            clearPage.setMaxProgress(progress.max);
        }
        clearPage.setProgress(progress.progress);
        // A 60 MB total gives level 2; anything under 50 MB stays at level 1.
        int level = 1;
        long total = getTotalSize();
        // 100 MB and more is level 3, 50 MB and more level 2
        if (total >= 104857600L) {
            level = 3;
        } else if (total >= 52428800L) {
            level = 2;
        }
        clearPage.setJunkLevel(level);
    }

    final void updateSelectedSize() {
        clearPage.setResultText(FileSizeFormatter.format(getTotalSize(), true),
                getResources().getString(R.string.clear_select_memory_size,
                        FileSizeFormatter.format(getSelectedSize(), true)));
    }

    final long getSelectedSize() {
        return selectedCacheSize + selectedFileSize + selectedApkSize + selectedLogSize + selectedBigFileSize;
    }

    final long getTotalSize() {
        return apkSize + cacheSize + fileSize + logSize + bigFileSize;
    }

    // -1 refreshes every group
    private void updateGroupSizes(int group) {
        // Uses the same indexes as sendGroupCleaned: 0 cache, 1 files, 2 apks, 3 big files, 4
        // logs.
        if (group == -1 || group == 0) {
            cacheView.setCacheSize(FileSizeFormatter.format(cacheSize, true));
        }
        if (group == -1 || group == 1) {
            fileView.setCacheSize(FileSizeFormatter.format(fileSize, true));
        }
        if (group == -1 || group == 2) {
            apkView.setCacheSize(FileSizeFormatter.format(apkSize, true));
        }
        if (group == -1 || group == 3) {
            bigFileView.setCacheSize(FileSizeFormatter.format(bigFileSize, true));
        }
        if (group == -1 || group == 4) {
            logView.setCacheSize(FileSizeFormatter.format(logSize, true));
        }
    }

    private void updateCleanButton(boolean animate) {
        updateSelectedSize();
        clearPage.finishScan(animate);
        clearPage.setBootsButtonText(getResources().getString(R.string.start_clean));
    }

    /**
     * Takes every child of a checked group, ignoring each child's own selection.
     */
    private static List<AppInfo> collectCheckedGroupItems(List<CacheGroup> groups) {
        List<AppInfo> result = new ArrayList<AppInfo>();
        for (CacheGroup g : groups) {
            if (g.isChecked()) {
                result.addAll(g.getChildren());
            }
        }
        return result;
    }

    /**
     * Takes selected items only, with no group involved.
     */
    private static List<AppInfo> collectSelectedItems(List<AppInfo> items) {
        List<AppInfo> result = new ArrayList<AppInfo>();
        for (AppInfo info : items) {
            if (info.isSelected()) {
                result.add(info);
            }
        }
        return result;
    }

    protected final void cleanSelected() {
        List<AppInfo> list = new ArrayList<AppInfo>();
        int index;
        // When finishCacheScan found any entries, the system cache group sits at index 0 of
        // cacheGroups, with per-app groups after it. From the system group every selected child is
        // taken. From an app group, only selected children of a checked group are taken.
        if (cacheGroups.size() > 0 && cacheGroups.contains(cacheGroup)) {
            for (AppInfo info : cacheGroup.getChildren()) {
                if (info.isSelected()) {
                    list.add(info);
                }
            }
            index = 1;
        } else {
            index = 0;
        }
        for (; index < cacheGroups.size(); index++) {
            CacheGroup g = cacheGroups.get(index);
            if (g.isChecked()) {
                for (AppInfo info : g.getChildren()) {
                    if (info.isSelected()) {
                        list.add(info);
                    }
                }
            }
        }
        // This runs on the worker thread started by the clean button, and all view changes go
        // through messageHandler. Entries without a path only produce a progress step here.
        deleteItems(list, true);
        boolean autoClean = CleanConfig.isAutoClean();
        if (autoClean) {
            String packages = "";
            for (AppInfo info : list) {
                // Returning here skips every later group and message 2, so the page stays in the
                // cleaning view.
                if (cancelled) {
                    return;
                }
                if (TextUtils.isEmpty(info.getPath())) {
                    packages = packages + info.getPackageName() + ",";
                }
            }
            // Drops the trailing comma, so "a,b," becomes "a,b". Nothing is sent when no entry
            // lacked a path.
            if (packages.length() > 0) {
                AppActions.killPackages(packages.substring(0, packages.length() - 1));
            }
        } else if (cacheAdapter.getGroupCount() > 0) {
            CacheGroup g = (CacheGroup) cacheAdapter.getGroup(0);
            if (g == cacheGroup && g.isChecked()) {
                CleanStatHelper.cleanSystemCache();
            }
        }
        sendGroupCleaned(0);
        deleteItems(collectSelectedItems(fileList), false);
        sendGroupCleaned(1);
        // For apks, every child of a checked group is deleted, whatever the child's own selection.
        deleteItems(collectCheckedGroupItems(apkGroups), false);
        sendGroupCleaned(2);
        deleteItems(collectSelectedItems(bigFiles), false);
        sendGroupCleaned(3);
        // Logs are deleted as one list, and their group collapses only when the log header is
        // checked.
        if (logView.isGroupChecked()) {
            CacheFileDeleter.deleteFiles(logPaths, autoClean, autoClean);
            sendGroupCleaned(4);
        }
        // Message 2 shows the result view and returns scanState to 0.
        messageHandler.sendEmptyMessage(2);
    }

    private void deleteItems(List<AppInfo> items, boolean showAppName) {
        int size = items.size();
        boolean autoClean = CleanConfig.isAutoClean();
        // cancelled is checked before each item, so stop() ends the loop after the current
        // deletion.
        for (int i = 0; i < size && !cancelled; i++) {
            AppInfo info = items.get(i);
            // Progress counts from 1: the third of 10 items sends progress 3 and max 10.
            int progress = i + 1;
            String name = showAppName ? info.getName() : info.getPath();
            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putInt("progress", progress);
            bundle.putInt("max", size);
            message.setData(bundle);
            messageHandler.sendMessage(message);
            // An empty path marks an app-level cache entry. It gets a progress step but no file
            // deletion.
            if (!TextUtils.isEmpty(info.getPath())) {
                CacheFileDeleter.deleteFile(info.getPath(), autoClean, autoClean);
            }
        }
    }

    private void sendGroupCleaned(int group) {
        Message message = Message.obtain();
        // arg1 picks the group view to collapse: 0 cache, 1 files, 2 apks, 3 big files, 4 logs.
        message.arg1 = group;
        message.what = 3;
        messageHandler.sendMessage(message);
    }

    private void removeCacheItem(int groupPosition, int childPosition) {
        AppInfo child = (AppInfo) cacheAdapter.getChild(groupPosition, childPosition);
        // Entries without a path have no file to delete. Their size is still recorded as cleaned.
        if (!TextUtils.isEmpty(child.getPath())) {
            CacheFileDeleter.deleteFile(child.getPath(), true, false);
        }
        cacheAdapter.removeChild(groupPosition, childPosition);
        CleanStatistics.recordCleanSize(child.getCacheSize());
        if (child.isSelected()) {
            selectedCacheSize -= child.getCacheSize();
        }
        cacheSize -= child.getCacheSize();
        cacheAdapter.notifyDataSetChanged();
        updateGroupSizes(0);
        updateSelectedSize();
    }

    final void removeBigFile(int index) {
        AppInfo info = bigFiles.get(index);
        CacheFileDeleter.deleteFile(info.getPath(), true, false);
        // Subtracts from the selection when the item was selected or the whole category header was
        // checked.
        if (info.isSelected() || bigFileView.isGroupChecked()) {
            selectedBigFileSize -= info.getSize();
        }
        bigFileSize -= info.getSize();
        CleanStatistics.recordCleanSize(info.getSize());
        bigFiles.remove(index);
        bigFileAdapter.notifyDataSetChanged();
        updateSelectedSize();
        updateGroupSizes(3);
    }

    final void removeFile(int index) {
        AppInfo info = fileList.get(index);
        CacheFileDeleter.deleteFile(info.getPath(), true, false);
        // Subtracts from the selection when the item was selected or the whole category header was
        // checked.
        if (info.isSelected() || fileView.isGroupChecked()) {
            selectedFileSize -= info.getSize();
        }
        fileSize -= info.getSize();
        CleanStatistics.recordCleanSize(info.getSize());
        fileList.remove(index);
        fileAdapter.notifyDataSetChanged();
        updateSelectedSize();
        updateGroupSizes(1);
    }

    private void refreshTitles() {
        Resources res = getResources();
        clearPage.getTopContainer().setTitle(res.getString(R.string.clear_depth));
        cacheView.setGroupTitle(res.getString(R.string.clear_cache_title));
        fileView.setGroupTitle(res.getString(R.string.depth_file_title));
        apkView.setGroupTitle(res.getString(R.string.clear_apk));
        bigFileView.setGroupTitle(res.getString(R.string.clear_bigfile_title));
        logView.setGroupTitle(res.getString(R.string.clear_log_title));
        logItem.setTitle(res.getString(R.string.clear_log_second));
        switch (scanState) {
        case 0:
        case 1:
        case 2:
        case 3:
            clearPage.setBootsButtonText(getResources().getString(R.string.stop_scan_button));
            break;
        case 4:
        case 5:
            clearPage.setBootsButtonText(getResources().getString(R.string.start_clean));
            break;
        default:
            break;
        }
        int size = cacheGroups.size();
        if (size > 0) {
            // Skips the system group at index 0. App groups are titled from their first child,
            // which always exists because a group is only created with at least one entry.
            for (int i = cacheGroups.contains(cacheGroup) ? 1 : 0; i < size; i++) {
                cacheGroups.get(i).setTitle(res.getString(R.string.app_cache_title,
                        ((AppInfo) cacheGroups.get(i).getChildren().get(0)).getName()));
            }
        }
        cacheAdapter.notifyDataSetChanged();
        emptyText.setText(res.getString(R.string.boots_null));
        updateSelectedSize();
    }

    final void startScan() {
        switch (scanState) {
        case 0:
            cacheScanTask.execute(new Void[0]);
            scanState = 1;
            break;
        default:
            break;
        }
    }

    @Override
    public final void prepare() {
        cacheView.setGroupChecked(false);
        cacheView.setGroupExpanded(false);
        cacheView.setVisibility(View.VISIBLE);
        updateGroupSizes(0);
        for (int i = 0; i < cacheAdapter.getGroupCount(); i++) {
            cacheList.collapseGroup(i);
        }
        updateGroupSizes(1);
        fileView.setGroupChecked(false);
        fileView.setGroupExpanded(false);
        fileView.setVisibility(View.VISIBLE);
        // Only the apk totals are reset here. The cache, file, big-file and log totals and lists
        // are reset in release().
        apkSize = 0;
        selectedApkSize = 0;
        apkAdapter.setGroups(null);
        apkGroups.clear();
        uninstallGroup.clear();
        installGroup.clear();
        // finishBigFileScan may have removed an empty install or uninstall group, so both are put
        // back in their fixed order, install first.
        apkGroups.add(installGroup);
        apkGroups.add(uninstallGroup);
        apkView.setGroupExpanded(false);
        apkView.setGroupChecked(false);
        apkView.setVisibility(View.VISIBLE);
        updateGroupSizes(2);
        for (int i = 0; i < apkAdapter.getGroupCount(); i++) {
            apkList.collapseGroup(i);
        }
        updateGroupSizes(3);
        bigFileView.setGroupChecked(false);
        bigFileView.setGroupExpanded(false);
        bigFileView.setVisibility(View.VISIBLE);
        updateGroupSizes(4);
        logView.setGroupChecked(false);
        logView.setGroupExpanded(false);
        logView.setVisibility(View.VISIBLE);
        ViewUtil.setVisibility(emptyText, View.GONE);
        clearPage.reset();

        // Fresh tasks are built on every prepare(). release() sets them to null, so start() needs
        // a prior prepare().
        cacheScanTask = new AppCacheScanTask();
        cacheScanTask.setCallback(new ScanCallback() {

            @Override
            public void onScanFinished(Object result) {
                finishCacheScan();
                // Each phase starts the next one from its finish callback, so the phases run in
                // order: cache, then files, then apks, logs and big files. scanState follows the
                // running phase.
                fileScanTask.execute(new Void[0]);
                scanState = 2;
            }

            @Override
            public void onScanProgress(Object... values) {
                ScanProgress[] progresses = (ScanProgress[]) values;
                if (progresses != null && progresses.length > 0) {
                    ScanProgress progress = progresses[0];
                    // The cache phase doubles the reported max, so it fills at most half the bar.
                    // With 40 apps the max becomes 80 and the bar stops at 40 of 80. The later
                    // phases send max 0, so this doubled max stays in place.
                    progress.max *= 2;
                    updateProgress(progress);
                    AppInfo info = progress.info;
                    if (info != null) {
                        if (info.getIcon() == null) {
                            info.setIcon(getResources().getDrawable(android.R.drawable.sym_def_app_icon));
                        }
                        // An app with its own cache entries gets a separate group. A positive app
                        // cache size also adds the app itself as a child of the system group. Both
                        // amounts count toward cacheSize.
                        ArrayList<AppInfo> items = info.getCacheItems();
                        if (items != null && items.size() > 0) {
                            CacheGroup g = new CacheGroup();
                            g.setIcon(info.getIcon());
                            g.setTitle(getResources().getString(R.string.app_cache_title, info.getName()));
                            g.setChildren(items);
                            cacheGroups.add(g);
                            cacheSize += g.getCacheSize();
                        }
                        if (info.getCacheSize() > 0) {
                            cacheGroup.addChild(info);
                            cacheSize += info.getCacheSize();
                        }
                        updateGroupSizes(0);
                    }
                    clearPage.setResultText(FileSizeFormatter.format(getTotalSize(), true), progress.name);
                }
            }
        });

        fileScanTask = new FileScanTask();
        fileScanTask.setCallback(new ScanCallback() {

            @Override
            public void onScanFinished(Object result) {
                finishFileScan();
                bigFileScanTask.execute(new Void[0]);
                scanState = 3;
            }

            @Override
            public void onScanProgress(Object... values) {
                ScanProgress[] progresses = (ScanProgress[]) values;
                if (progresses != null && progresses.length > 0) {
                    ScanProgress progress = progresses[0];
                    progress.max = 0;
                    AppInfo info = progress.info;
                    if (info != null) {
                        fileList.add(info);
                        fileSize += info.getSize();
                        updateProgress(progress);
                        updateGroupSizes(1);
                        clearPage.setResultText(FileSizeFormatter.format(getTotalSize(), true), progress.name);
                    }
                }
            }
        });

        bigFileScanTask = new BigFileScanTask();
        bigFileScanTask.setCallback(new ScanCallback() {

            @Override
            public void onScanFinished(Object result) {
                finishBigFileScan();
                updateCleanButton(false);
                scanState = 4;
            }

            @Override
            public void onScanProgress(Object... values) {
                ScanProgress[] progresses = (ScanProgress[]) values;
                if (progresses != null && progresses.length > 0) {
                    ScanProgress progress = progresses[0];
                    progress.max = 0;
                    AppInfo info = progress.info;
                    if (info != null) {
                        long size = info.getSize();
                        // 1 and 3 go to the installed apks, 2 and 4 to the others, 5 is a log, 6 a big file
                        switch (info.getType()) {
                        case 1:
                        case 3:
                            apkSize += size;
                            info.setSelected(true);
                            installGroup.addChild(info);
                            updateGroupSizes(2);
                            break;
                        case 2:
                        case 4:
                            apkSize += size;
                            info.setSelected(false);
                            if (TextUtils.isEmpty(info.getName())) {
                                info.setName(getResources().getString(R.string.apk_not_full));
                            }
                            if (info.getIcon() == null) {
                                info.setIcon(getResources().getDrawable(android.R.drawable.sym_def_app_icon));
                            }
                            uninstallGroup.addChild(info);
                            updateGroupSizes(2);
                            break;
                        case 5:
                            info.setSelected(true);
                            logPaths.add(info.getPath());
                            logSize += size;
                            // The log row's subtitle shows how many log files were found.
                            logItem.setSubTitle("" + logPaths.size());
                            logView.setCacheSize(FileSizeFormatter.format(logSize, true));
                            updateGroupSizes(4);
                            break;
                        case 6:
                            info.setSelected(false);
                            bigFiles.add(info);
                            bigFileSize += size;
                            updateGroupSizes(3);
                            break;
                        default:
                            break;
                        }
                        updateProgress(progress);
                        String name = progress.name;
                        // Names longer than 14 characters are cut: a 20-character name shows its
                        // first 14 characters and "...".
                        String text = name.length() > 14 ? name.substring(0, 14) + "..." : name;
                        clearPage.setResultText(FileSizeFormatter.format(getTotalSize(), true), text);
                    }
                }
            }
        });
    }

    @Override
    public final void start() {
        // The scan starts once the check reports false or finishes. startScan acts only in state
        // 0, so the scan cannot start twice.
        if (CleanConfig.isCheckNeeded()) {
            CleanConfig.runCheck(new CleanCallback() {

                @Override
                public void onResult(boolean result) {
                    if (!result) {
                        startScan();
                    }
                }

                @Override
                public void onFinished() {
                    startScan();
                }
            });
        } else {
            startScan();
        }
    }

    @Override
    public final void stop() {
        // Cancels the running scan phase and returns to state 0. While cleaning, it only raises
        // cancelled, which the worker checks between items.
        switch (scanState) {
        case 1:
            cacheScanTask.cancelScan();
            clearPage.finishScan(true);
            break;
        case 2:
            fileScanTask.cancelScan();
            clearPage.finishScan(true);
            break;
        case 3:
            bigFileScanTask.cancelScan();
            clearPage.finishScan(true);
            break;
        case 5:
            cancelled = true;
            break;
        default:
            break;
        }
        scanState = 0;
    }

    @Override
    public final void release() {
        // Clears every list and total except the apk ones and drops the scan tasks. The apk groups
        // are rebuilt in prepare().
        cacheSize = 0;
        selectedCacheSize = 0;
        cacheAdapter.setGroups(null);
        cacheGroups.clear();
        cacheGroup.clear();
        fileSize = 0;
        selectedFileSize = 0;
        fileAdapter.setData(null);
        fileList.clear();
        bigFileSize = 0;
        selectedBigFileSize = 0;
        bigFileAdapter.setData(null);
        bigFiles.clear();
        logSize = 0;
        selectedLogSize = 0;
        logPaths.clear();
        cacheScanTask = null;
        fileScanTask = null;
        bigFileScanTask = null;
    }

    private LinearLayout contentLayout;
    ClearGroupView cacheView;
    CacheGroupAdapter cacheAdapter;
    private CustomExpandListView cacheList;
    ClearGroupView fileView;
    List<AppInfo> fileList;
    private UcListView fileListView;
    FileListAdapter fileAdapter;
    ClearGroupView apkView;
    CacheGroupAdapter apkAdapter;
    private CustomExpandListView apkList;
    ClearGroupView bigFileView;
    BigFileAdapter bigFileAdapter;
    private UcListView bigFileListView;
    ClearGroupView logView;
    ListItemView logItem;
    TextView emptyText;
    private ScrollView scrollView;
    ClearPageView clearPage;
    CleanResultsPage resultPage;

}
