/*
 * Shows a list of AppInfo items through AppRecycleAdapter under a back-button header, with a
 * centred text view that the adapter is given as its empty view. Each time the page is entered,
 * the list is cleared. Once entry completes, an AppRecycleTask handed this page is started if an
 * SD card is present; otherwise a no-SD-card message is shown through showEmpty. Leaving the page
 * stops the task.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valrerix.android.clearmaster.model.AppInfo;
import cn.com.valrerix.android.clearmaster.util.CleanStatHelper;
import com.uc.master.adapter.AppRecycleAdapter;
import com.uc.master.main.MainController;
import com.uc.master.ui.view.PageTopContainer;
import com.ucweb.master.R;
import com.ucweb.ui.util.DimenUtils;

import java.util.ArrayList;

public class AppRecyclePage extends SceneViewBase {

	private PageTopContainer topContainer;
	ArrayList<AppInfo> items = new ArrayList<AppInfo>();
	TextView emptyView;
	private ListView listView;
	AppRecycleAdapter adapter;
	private AppRecycleTask loadTask;
	private LinearLayout contentLayout;

	public AppRecyclePage(Context context) {
		super(context);

		topContainer = new PageTopContainer(context);
		int topContainerHeight = (int) context.getResources().getDimension(R.dimen.page_top_container_height);

		topContainer.getLeftContainer().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainController.getInstance().goBack();
			}
		});

		listView = new ListView(context);
		// The 5dp divider is converted to pixels and rounded to a whole number.
		listView.setDividerHeight(Math.round(DimenUtils.dpToPx(5.0F)));
		adapter = new AppRecycleAdapter(context, items);
		listView.setAdapter(adapter);
		// The adapter is handed both the list view and, below, the empty view.
		adapter.setListView(listView);

		emptyView = new TextView(context);
		emptyView.setGravity(Gravity.CENTER);
		adapter.setEmptyView(emptyView);

		// The size is given in pixels converted from 20dp, so it ignores the user's font scale.
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(DimenUtils.dpToPx(20.0F)));
		// Hidden at first, so the list view is what shows until showEmpty runs.
		emptyView.setVisibility(GONE);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(topContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topContainerHeight));
		contentLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The list view and the empty view both ask for full height, which works because one of
		// them is GONE at any time.
		contentLayout.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		addView(contentLayout);

		topContainer.setTitle(getResources().getString(R.string.activity_title_recyle));

		Resources res = getResources();
		emptyView.setTextColor(res.getColor(R.color.secondary_textcolor));

		topContainer.setLeftButtonDrawable(res.getDrawable(R.drawable.page_back));
		topContainer.setBackgroundColor(res.getColor(R.color.app_manage_top_container_bg));
		
		setBackgroundColor(res.getColor(R.color.white));
	}

	/**
	 * Shows the message view and removes the list from layout.
	 */
	final void showEmpty() {
		emptyView.setVisibility(VISIBLE);
		listView.setVisibility(GONE);
	}

	@Override
	public final void onPageEnter() {
		// The list is cleared on entry so old entries are not shown while the new load started in
		// onPageEntered is running.
		items.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onPageEntered() {
		// Without an SD card no task is created, and loadTask keeps whatever it held before,
		// possibly null.
		if (CleanStatHelper.hasSdCard()) {
			loadTask = new AppRecycleTask(this, (byte) 0);
			loadTask.execute();
		} else {
			emptyView.setText(R.string.memory_tips_sd_nohave);
			showEmpty();
		}
	}

	@Override
	public final void onPageLeave() {
		// The field is null if no task has ever been started, for example when there was no SD
		// card on every entry.
		if (loadTask != null) {
			loadTask.stop();
		}
	}

}
