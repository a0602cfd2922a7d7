/*
 * Shows a list of JunkItem records through RecycleAdapter, with a text view that replaces the list
 * when there is nothing to show. On each visibility change, it starts a new AppRecycleScanTask
 * bound to this page if StorageUtils2 reports the SD card available. Otherwise it shows the
 * no-SD-card message through showEmptyView. onLoad resets the page by clearing apps, notifying the
 * adapter and showing the list again. onEnter cancels the last started scan task, if there is one.
 */
package com.ucweb.master.ui.page;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.main.PageScenePages;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.clearmaster.task.StorageUtils2;
import com.ucweb.master.ui.adapter.RecycleAdapter;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.ui.layout.DensityUtils;

import java.util.ArrayList;

public class AppRecyclePage extends SceneViewBase {

	private PageTopContainer topContainer;

	private ListView listView;

	private LinearLayout root;
	RecycleAdapter adapter;

	/**
	 * This is the list handed to RecycleAdapter at construction; onLoad clears it in place and
	 * then notifies the adapter.
	 */
	ArrayList<JunkItem> apps = new ArrayList<JunkItem>();

	/**
	 * Holds only the most recently started scan; each visibility change overwrites it, and it
	 * stays null until the first one.
	 */
	private AppRecycleScanTask scanTask;

	TextView emptyView;

	public AppRecyclePage(Context context) {
		super(context);

		topContainer = new PageTopContainer(context);
		int height = (int) context.getResources().getDimension(R.dimen.page_top_container_height);
		topContainer.getLeftContainer().setOnClickListener(new OnClickListener() {

			@Override
			public final void onClick(View v) {
				InstanceRegistry.getOrCreate(PageScenePages.class).pop();
			}
		});

		listView = new ListView(context);
		// The 5-unit divider goes through DensityUtils.toPixels and is rounded to whole pixels.
		listView.setDividerHeight(Math.round(DensityUtils.toPixels(5.0F)));
		adapter = new RecycleAdapter(context, apps);
		listView.setAdapter(adapter);
		adapter.setListView(listView);

		emptyView = new TextView(context);
		emptyView.setGravity(Gravity.CENTER);
		// The size is already converted to pixels, so it is set with COMPLEX_UNIT_PX to keep it
		// from being scaled a second time.
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(DensityUtils.toPixels(20.0F)));
		emptyView.setVisibility(View.GONE);
		// The empty view starts hidden and is also registered with the adapter.
		adapter.setEmptyView(emptyView);

		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		root.addView(topContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		// The list and the empty view both fill the remaining height; only one is visible at a
		// time, switched by showEmptyView and onLoad.
		root.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		root.addView(emptyView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addView(root);

		text_update();
		drawable_udpate();
	}

	private void text_update() {
		final Resources res = getResources();
		topContainer.setTitle(res.getString(R.string.activity_title_recyle));
		emptyView.setTextColor(res.getColor(R.color.secondary_textcolor));
	}

	private void drawable_udpate() {
		final Resources res = getResources();
		topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
		topContainer.setBackgroundColor(res.getColor(R.color.app_manage_top_container_bg));
		setBackgroundColor(res.getColor(R.color.white));
	}

	@Override
	public final void onEnter() {
		// The null check covers entering before any visibility change has created a task;
		// cancel(true) is passed the interrupt flag.
		if (null != scanTask) {
			scanTask.cancel(true);
		}
	}

	@Override
	public final void onVisibilityChanged(boolean visible_) {
		// This runs on every visibility change, whichever way visible_ goes, and each call starts
		// a fresh task.
		if (StorageUtils2.isSdcardAvailable()) {
			scanTask = new AppRecycleScanTask(this, (byte) 0);
			scanTask.execute();
		} else {
			emptyView.setText(R.string.memory_tips_sd_nohave);
			showEmptyView();
		}
	}

	/**
	 * Package-private; it hides the list with GONE so the empty view gets the full height.
	 */
	final void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public final void onLoad(PooledMap params) {
		// The params argument is not read; the page is simply reset to an empty, visible list.
		apps.clear();
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

}
