/*
 * Shows a list of installed apps under a top bar whose back button pops the page stack. Each
 * onLoad empties the list, keeps any app records saved by AppInfoDao in loadedItems and starts an
 * AppSizeTask bound to this page, and onEnter cancels that task if there is one. items is the list
 * the UninstallAdapter displays. onPause removes the adapter's pending app if its package is no
 * longer installed.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.main.PageScenePages;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.database.AppInfoDao;
import com.ucweb.master.root2.PackageUtils;
import com.ucweb.master.ui.adapter.UninstallAdapter;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.ui.layout.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class StorageRankPage extends SceneViewBase {
	private LinearLayout rootLayout;
	private PageTopContainer topContainer;
	private UcListView listView;
	private AppSizeTask loadTask;
	UninstallAdapter adapter;
	/**
	 * Passed to the adapter, so changes here appear after notifyDataSetChanged.
	 */
	List<JunkItem> items = new ArrayList<>();
	/**
	 * Replaced by the saved list when that list is non-empty; otherwise it stays empty after the
	 * clear.
	 */
	List< JunkItem> loadedItems = new ArrayList<>();

	public StorageRankPage(Context context) {
		super(context);
		Resources res = getResources();

		topContainer = new PageTopContainer(context);
		topContainer.setTitle(res.getString(R.string.by_storage));
		topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
		topContainer.setBackgroundColor(res.getColor(R.color.app_manage_top_container_bg));
		final int topHeight = (int)res.getDimension(R.dimen.page_top_container_height);

		topContainer.getLeftContainer().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InstanceRegistry.getOrCreate(PageScenePages.class).pop();
			}
		});

		adapter = new UninstallAdapter(context, items);
		listView = new UcListView(context);
		int margin = Math.round(DensityUtils.toPixels(5));
		listView.setPadding(margin, margin, margin, margin);
		listView.setDividerHeight(margin);
		listView.setAdapter(adapter);

		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(topContainer, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, topHeight));
		rootLayout.addView(listView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		rootLayout.setBackgroundColor(res.getColor(R.color.activity_bg_color));
		addView(rootLayout);
	}

	@Override
	public final void onPause() {
		if (adapter != null && adapter.getPendingApp() != null) {
			// The pending app is removed from the adapter only when its package is no longer
			// installed.
			if (!PackageUtils.isInstalled(adapter.getPendingApp().getPackageName())) {
				adapter.removeApp(adapter.getPendingApp());
			}
		}
	}

	@Override
	public final void onLoad(PooledMap data) {
		loadedItems.clear();
		items.clear();
		// Empties the visible list before the new task fills it.
		adapter.notifyDataSetChanged();
		ArrayList<JunkItem> savedItems = AppInfoDao.loadAppInfos();
		if (savedItems != null && savedItems.size() > 0) {
			loadedItems = savedItems;
		}
		loadTask = new AppSizeTask(this);
		loadTask.execute();
	}

	@Override
	public final void onEnter() {
		// A null task means onLoad has not run yet. Passing true allows the running task to be
		// interrupted.
		if (loadTask != null ) {
			loadTask.cancel(true);
		}
	}
}
