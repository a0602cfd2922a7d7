/*
 * Shows per-app network data usage in a list under a top bar whose left button goes back. On enter
 * it copies the cached NetflowCache list, sorted with NetflowComparator, into netflowItems when
 * that list is non-empty. Otherwise it starts a NetflowLoadTask that is given this page. Leaving
 * stops a running task, and release empties the list and forgets the task.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.valrerix.android.clearmaster.data.NetflowCache;
import cn.com.valrerix.android.clearmaster.model.AppNetflowInfo;
import com.uc.master.adapter.NetflowAdapter;
import com.uc.master.main.MainController;
import com.uc.master.sort.NetflowComparator;
import com.uc.master.ui.view.PageTopContainer;
import com.uc.master.util.AppActions;
import com.ucweb.master.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataUsagePage extends SceneViewBase {
    private LinearLayout contentLayout;
    private NetflowLoadTask loadTask;
    private PageTopContainer topContainer;
    NetflowAdapter adapter;
    /**
     * Given to the adapter at construction; filled in onEnter and cleared in onRelease, each
     * followed by notifyDataSetChanged.
     */
    List<AppNetflowInfo> netflowItems = new ArrayList<AppNetflowInfo>();

    public DataUsagePage(Context context) {
        super(context);
        Resources res = getResources();
        this.topContainer = new PageTopContainer(context);
        this.topContainer.setTitle(res.getString(R.string.netflow_page_title));
        this.topContainer.setLeftButtonDrawable(res.getDrawable(R.drawable.page_back));
        this.topContainer.setBackgroundColor(res.getColor(R.color.app_manage_top_container_bg));
        int topContainerHeight = (int) res.getDimension(R.dimen.page_top_container_height);
        this.topContainer.getLeftContainer().setOnClickListener(new OnClickListener(){

            @Override
            public final void onClick(View view) {
                MainController.getInstance().goBack();
            }
        });
        // Inflated without a parent, so it takes the LinearLayout params supplied when it is added
        // below.
        View netflowRoot = LayoutInflater.from(context).inflate(R.layout.activity_app_netflow, null, false);
        adapter = new NetflowAdapter(context, this.netflowItems);
        ((ListView)netflowRoot.findViewById(R.id.app_netflow_listview)).setAdapter(adapter);
        this.contentLayout = new LinearLayout(context);
        this.contentLayout.setOrientation(1);
        this.contentLayout.addView(this.topContainer, new LinearLayout.LayoutParams(-1, topContainerHeight));
        // Weight 1 lets the list fill the height left under the top bar.
        this.contentLayout.addView(netflowRoot, new LinearLayout.LayoutParams(-1, -2, 1.0f));
        this.contentLayout.setBackgroundColor(res.getColor(R.color.activity_bg_color));
        this.addView(this.contentLayout);
    }

    @Override
    public final void onRecycle() {
        // If the item last selected in the adapter belongs to a package no longer installed, the
        // adapter is asked to update that item.
        if (adapter != null && adapter.getSelectedItem() != null && !AppActions.isInstalled(adapter.getSelectedItem().getPackageName())) {
            adapter.updateItem(adapter.getSelectedItem());
        }
    }

    @Override
    public final void onEnter() {
        ArrayList appNetflowInfos = NetflowCache.getAppNetflowList();
        // A null or empty cache triggers a background load instead of filling the list here.
        if (appNetflowInfos == null || appNetflowInfos.size() <= 0) {
            NetflowLoadTask loadTask = new NetflowLoadTask(this, (byte)0);
            this.loadTask = loadTask;
            this.loadTask.execute(new Void[0]);
        } else {
            // Sorts the cached list in place before its items are appended to netflowItems.
            Collections.sort(appNetflowInfos, new NetflowComparator());
            this.netflowItems.addAll(appNetflowInfos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onLeave() {
        // Stops only a task started by onEnter; the field keeps its value until onRelease.
        if (this.loadTask != null) {
            this.loadTask.stop();
        }
    }

    @Override
    public final void onRelease() {
        // Clears the list and refreshes the adapter so it shows nothing, then drops the task
        // reference.
        this.netflowItems.clear();
        this.adapter.notifyDataSetChanged();
        this.loadTask = null;
    }
}
