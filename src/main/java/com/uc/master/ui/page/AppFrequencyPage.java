/*
 * Builds a page listing apps around data from AppFrequencyStore: a header with a back button sits
 * above a ListView whose AppFrequencyAdapter is built over the shared items list. Each time the
 * page is entered, it reloads the stored frequent apps and starts a new AppFrequencyTask that is
 * handed this page. Leaving the page stops that task, and releasing it clears both lists. On
 * resume, the adapter's selected app is removed if its package is no longer installed.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.valrerix.android.clearmaster.data.AppFrequencyStore;
import cn.com.valrerix.android.clearmaster.model.AppInfo;
import com.uc.master.adapter.AppFrequencyAdapter;
import com.uc.master.main.MainController;
import com.uc.master.ui.view.PageTopContainer;
import com.uc.master.util.AppActions;
import com.ucweb.master.R;

import java.util.ArrayList;

public class AppFrequencyPage extends SceneViewBase {

	private PageTopContainer topContainer;
	/**
	 * The adapter is built over this list, and onPageRelease clears it in place before notifying
	 * the adapter, so keep the same list object.
	 */
	ArrayList<AppInfo> items = new ArrayList<AppInfo>();
	/**
	 * Starts empty and is replaced only when the store returns a non-empty list.
	 */
	ArrayList<AppInfo> frequentApps = new ArrayList<AppInfo>();
	ListView listView;
	AppFrequencyAdapter adapter;
	private AppFrequencyTask loadTask;

	private LinearLayout contentLayout;

	public AppFrequencyPage(Context context) {
		super(context);
		Resources res = getResources();
		
		topContainer = new PageTopContainer(context);
		topContainer.setTitle(res.getString(R.string.startup_page_title));
		topContainer.setLeftButtonDrawable(res.getDrawable(R.drawable.page_back));
		topContainer.setBackgroundColor(res.getColor(R.color.app_manage_top_container_bg));
		int topContainerHeight = (int) res.getDimension(R.dimen.page_top_container_height);

		topContainer.getLeftContainer().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainController.getInstance().goBack();
			}
		});

		// The layout is inflated with no parent, so it takes its size only from the LayoutParams
		// given when it is added below.
		View content = LayoutInflater.from(context).inflate(R.layout.activity_app_startup, null, false);
		adapter = new AppFrequencyAdapter(context, items);
		listView = (ListView) content.findViewById(R.id.app_startup_listview);

		listView.setAdapter(adapter);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(topContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topContainerHeight));
		// Weight 1 gives the list all the height left under the fixed-height header.
		contentLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		addView(contentLayout);
	}

	@Override
	public final void onPageResume() {
		// Covers returning from another screen: a selected app whose package has gone, for example
		// after an uninstall, is dropped from the list.
		if (adapter != null && adapter.getSelectedApp() != null) {
			if (!AppActions.isInstalled(adapter.getSelectedApp().getPackageName())) {
				adapter.removeApp(adapter.getSelectedApp());
			}
		}
	}

	@Override
	public final void onPageEnter() {
		ArrayList<AppInfo> frequentAppsTemp = AppFrequencyStore.loadFrequentApps();
		// A null or empty result keeps the previous frequentApps, so an empty store never wipes a
		// list already loaded.
		if (frequentAppsTemp != null && frequentAppsTemp.size() > 0) {
			frequentApps = frequentAppsTemp;
		}

		// A new task is created on every entry, and only the latest one is kept for onPageLeave to
		// stop.
		loadTask = new AppFrequencyTask(this, (byte) 0);
		loadTask.execute();
	}

	@Override
	public final void onPageLeave() {
		// The field is null before the first entry and after onPageRelease.
		if (loadTask != null) {
			loadTask.stop();
		}
	}

	@Override
	public final void onPageRelease() {
		items.clear();
		frequentApps.clear();
		adapter.notifyDataSetChanged();

		// Dropping the reference means a later onPageLeave skips stop until the page is entered
		// again.
		loadTask = null;
	}

}
