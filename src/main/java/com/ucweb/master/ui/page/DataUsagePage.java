/*
 * Shows a list of apps sorted by total data usage, under a top bar whose left button pops the page
 * scene. onLoad fills usageList from the netflow DAO, sorted with TotalSizeComparator, or starts a
 * DataUsageLoadTask when the DAO returns nothing. onExit empties the list again. The adapter is
 * given usageList, and the page notifies it after each change to the list.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.main.PageScenePages;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.model.StorageEntry;
import com.ucweb.master.database.NetflowDao;
import com.ucweb.master.root2.PackageUtils;
import com.ucweb.master.sort.TotalSizeComparator;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.adapter.NetflowAppAdapter;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.ui.layout.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * 按日期使用流量排序 列表视图界面
 * </pre>
 *
 */
public class DataUsagePage extends SceneViewBase {

    /**
     * Backing list handed to the adapter; filled in onLoad and emptied in onExit.
     */
    List<StorageEntry> usageList = new ArrayList<StorageEntry>();
    private PageTopContainer topContainer;
    private UcListView listView;
    NetflowAppAdapter adapter;
    private LinearLayout rootLayout;
    /**
     * Set only when the DAO had no data; cancelled in onEnter and dropped in onExit.
     */
    private DataUsageLoadTask loadTask;

    public DataUsagePage(Context context) {
        super(context);
        final Resources res = getResources();
        topContainer = new PageTopContainer(context);
        topContainer.setTitle(res.getString(R.string.by_date_usage));

        topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));

        topContainer.setBackgroundColor(res.getColor(R.color.app_manage_top_container_bg));
        int height = (int) res.getDimension(R.dimen.page_top_container_height);
        topContainer.getLeftContainer().setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(View v) {
                InstanceRegistry.getOrCreate(PageScenePages.class).pop();
            }

        });
        adapter = new NetflowAppAdapter(context);
        adapter.setApps(usageList);

        listView = new UcListView(context);
        // 5 dp rounded to pixels, used both as the list padding and as the gap between rows.
        final int padding = Math.round(DensityUtils.toPixels(5F));
        listView.setPadding(padding, padding, padding, padding);
        listView.setDividerHeight(padding);
        listView.setAdapter(adapter);

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(topContainer,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
        rootLayout.addView(listView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rootLayout.setBackgroundColor(res.getColor(R.color.activity_bg_color));
        addView(rootLayout);
    }

    @Override
    public final void onPause() {
        // 显示不存在的应用再点返回时移除.
        if (adapter != null && adapter.getPendingApp() != null) {
            StorageEntry entry = adapter.getPendingApp();
            // If the adapter recorded a pending app whose path is no longer installed, that entry
            // is removed from the list. The pending app is cleared in either case.
            if (!PackageUtils.isInstalled(entry.getPath())) {
                usageList.remove(entry);
                adapter.notifyDataSetChanged();
            }
            adapter.clearPendingApp();
        }
    }


    @Override
    public final void onLoad(PooledMap data) {
        ArrayList<StorageEntry> netflows = NetflowDao.loadNetflows();
        // A null or empty result falls through to the background task. Results are appended, so
        // onLoad relies on onExit having already cleared the list.
        if (netflows != null && netflows.size() > 0) {
            Collections.sort(netflows, new TotalSizeComparator());
            usageList.addAll(netflows);
            adapter.notifyDataSetChanged();

        } else {
            loadTask = new DataUsageLoadTask(this, (byte) 0);
            loadTask.execute();
        }

    }

    @Override
    public final void onEnter() {
        // Cancels any task started by an earlier load; the reference itself stays set until
        // onExit.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public final void onExit() {
        // Clears the shared list and notifies the adapter, so the next onLoad starts from an empty
        // list.
        usageList.clear();
        adapter.notifyDataSetChanged();
        loadTask = null;
    }


}
