/*
 * Shows AppInfo entries in a list under a top bar with a back button, with appList backing an
 * AppMemoryAdapter. onStart empties the lists, runs AppScanner.scan on the calling thread, keeps a
 * non-empty result in cachedApps and starts a ScanTask. onPause cancels that task. onRecycle asks
 * the adapter to update its current app unless AppActions reports that app's package as
 * white-listed.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.valrerix.android.clearmaster.model.AppInfo;
import cn.com.valrerix.android.clearmaster.scan.AppScanner;
import com.uc.master.adapter.AppMemoryAdapter;
import com.uc.master.main.MainController;
import com.uc.master.ui.view.PageTopContainer;
import com.uc.master.util.AppActions;
import com.ucweb.master.R;

import java.util.ArrayList;
import java.util.List;

public class StorageRankPage extends SceneViewBase {

	List<AppInfo> appList = new ArrayList<AppInfo>();

	List<AppInfo> cachedApps = new ArrayList<AppInfo>();

	AppMemoryAdapter adapter;

	private ScanTask scanTask;
	private ListView listView;
	private LinearLayout contentLayout;
	private PageTopContainer topContainer;

	public StorageRankPage(Context context) {
		super(context);
		final Resources resources = this.getResources();
		topContainer = new PageTopContainer(context);
		topContainer.setTitle(resources.getString(R.string.memory_page_title));
		topContainer.setLeftButtonDrawable(resources
				.getDrawable(R.drawable.page_back));
		topContainer.setBackgroundColor(resources
				.getColor(R.color.app_manage_top_container_bg));
		final int topHeight = (int) resources.getDimension(
				R.dimen.page_top_container_height);
		topContainer.getLeftContainer().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						MainController.getInstance().goBack();
					}
				});
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.activity_app_memory, null, false);
		// The adapter is given this appList instance, and the code only clears it in place, never
		// reassigning it.
		adapter = new AppMemoryAdapter(context, appList);
		listView = (ListView) contentView.findViewById(R.id.app_memory_listview);
		listView.setAdapter(adapter);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(topContainer, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, topHeight));
		contentLayout.addView(contentView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		contentLayout.setBackgroundColor(resources
				.getColor(R.color.activity_bg_color));
		this.addView(contentLayout);
	}
	@Override
	public final void onRecycle() {
		if (adapter != null && adapter.getApp() != null) {
			if (!AppActions.isWhiteListed(adapter.getApp().getPackageName())) {
				adapter.update(adapter.getApp());
			}
		}
	}
	@Override
	public final void onStart() {
		// The adapter is notified after clearing, so the list shows empty while the scan runs.
		cachedApps.clear();
		appList.clear();
		adapter.notifyDataSetChanged();
		ArrayList<AppInfo> appinfos = AppScanner.scan();
		if (null != appinfos && appinfos.size() > 0) {
			// The field is replaced by the scanned list, so the clear above only emptied the
			// previous one. A null or empty result leaves the freshly cleared list in place.
			cachedApps = appinfos;
		}
		// Each start creates a new task and keeps it in scanTask, so onPause cancels the latest
		// one.
		scanTask = new ScanTask(this, (byte) 0);
		scanTask.execute();
	}
	@Override
	public final void onPause() {
		if (scanTask != null) {
			scanTask.cancel();
		}
	}

}
