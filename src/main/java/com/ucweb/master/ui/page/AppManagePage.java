/*
 * Builds the app-management page: a top bar whose left button pops the current page off
 * PageScenePages, three group rows, and a list of entries under the last row. The uninstall and
 * clear-APK rows push MainScene onto PageScenePages with different codes. The top-consuming row
 * toggles the list through setExpanded. List clicks are dispatched by entry type in
 * itemClickListener. The constructor creates the rows and the list before it calls setExpanded,
 * text_update and drawable_update, because each of those calls dereferences them.
 */
package com.ucweb.master.ui.page;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.main.PageScenePages;
import com.ucweb.master.main.MainScene;
import android.content.Context;
import android.content.res.Resources;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.ui.adapter.PageListAdapter;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.ui.drawable2.ThemeResources;

import java.util.ArrayList;
import java.util.List;

public class AppManagePage extends SceneViewBase {
	/**
	 * top container
	 */
	private PageTopContainer topContainer;

	/**
	 * root view
	 */
	private LinearLayout root;

	/**
	 * content part
	 */
	private LinearLayout content;

	/**
	 * uninstall group
	 */
	private AppManageItemView uninstallItem;

	/**
	 * apk group
	 */
	private AppManageItemView clearApkItem;

	/**
	 * top comsuming group
	 */
	private AppManageItemView topConsumingItem;

	/**
	 * ListView which present our data
	 */
	private UcListView listView;

	/**
	 * The list of data
	 */
	private List<AppManageEntry> entries;

	/**
	 * Package-private; itemClickListener reads it to map a clicked position back to its
	 * AppManageEntry.
	 */
	PageListAdapter adapter;

	public AppManagePage(Context context) {
		super(context);

		final Resources res = getResources();

		topContainer = new PageTopContainer(context);
		int height = (int) context.getResources().getDimension(R.dimen.page_top_container_height);
		topContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		topContainer.getLeftContainer().setOnClickListener(new OnClickListener() {

			@Override
			public final void onClick(View v) {
				InstanceRegistry.getOrCreate(PageScenePages.class).pop();
			}
		});

		// The height variable is reused for the group row height, and the uninstall and clear-APK
		// rows share this one LayoutParams instance.
		height = (int) res.getDimension(R.dimen.app_manage_group_height);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		uninstallItem = new AppManageItemView(this, context);
		uninstallItem.setLayoutParams(itemParams);
		uninstallItem.setOnClickListener(new OnClickListener() {

			@Override
			public final void onClick(View v) {
				InstanceRegistry.getOrCreate(PageScenePages.class).push(InstanceRegistry.getOrCreate(MainScene.class), 12);
			}
		});
		clearApkItem = new AppManageItemView(this, context);
		clearApkItem.setLayoutParams(itemParams);
		clearApkItem.setOnClickListener(new OnClickListener() {

			@Override
			public final void onClick(View v) {
				InstanceRegistry.getOrCreate(PageScenePages.class).push(InstanceRegistry.getOrCreate(MainScene.class), 13);
			}
		});

		// The top-consuming row gets its own LayoutParams object with the same height.
		itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		topConsumingItem = new AppManageItemView(this, context);
		topConsumingItem.setLayoutParams(itemParams);

		topConsumingItem.setOnClickListener(new OnClickListener() {

			@Override
			public final void onClick(View v) {
				setExpanded(!expanded);
			}
		});

		listView = new UcListView(context);
		listView.setDivider(null);

		// Types 1 and 2 are always added and type 3 only when SDK_INT is above 7, so on API level
		// 7 the list holds two rows and on level 8 or later three.
		entries = new ArrayList<AppManageEntry>();
		entries.add(new AppManageEntry(1));
		entries.add(new AppManageEntry(2));

		if (Build.VERSION.SDK_INT > 7) {
			entries.add(new AppManageEntry(3));
		}
		adapter = new PageListAdapter(getContext(), entries);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// A weight of 1 lets content take whatever height the top bar leaves inside the vertical
		// root.
		content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		content.addView(uninstallItem);
		content.addView(clearApkItem);
		content.addView(topConsumingItem);
		// The list is added last, so it sits directly below the top-consuming row that shows and
		// hides it.
		content.addView(listView);

		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		root.addView(topContainer);
		root.addView(content);

		addView(root, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The page opens expanded; this must run after topConsumingItem and listView exist, since
		// setExpanded touches both.
		setExpanded(true);
		text_update();
		drawable_update();
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * Stores the flag, then shows the row divider and the list only when expanded. GONE removes
	 * the list's space when collapsed. It also swaps the row indicator between rank_indicator_up
	 * (expanded) and right_indicator (collapsed).
	 */
	void setExpanded(boolean expand) {
		expanded = expand;
		topConsumingItem.setDividerVisible(expanded);
		listView.setVisibility(expanded ? View.VISIBLE : View.GONE);
		topConsumingItem.setIndicator(getResources().getDrawable(expand ? R.drawable.rank_indicator_up : R.drawable.right_indicator));

	}

	@Override
	public final void onVisibilityChanged(boolean visible_) {
		// Focus returns to the list on every visibility change, whatever the value of visible_.
		listView.requestFocus();
	}

	private void text_update() {
		final Resources res = getResources();
		topContainer.setTitle(res.getString(R.string.app_manage));
		uninstallItem.setTitle(res.getString(R.string.uninstall_app));
		topConsumingItem.setTitle(res.getString(R.string.app_top_consuming));
		clearApkItem.setTitle(res.getString(R.string.clear_apk));

	}

	/**
	 * Icons come partly from the current theme by numeric id and partly from app resources. Only
	 * the uninstall and clear-APK indicators are fixed here, because setExpanded owns the
	 * top-consuming indicator.
	 */
	private void drawable_update() {
		final ThemeResources r = ThemeProvider.getTheme();
		final Resources res = getResources();
		topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
		topContainer.setBackgroundColor(res.getColor(R.color.app_manage_top_container_bg));

		uninstallItem.setIcon(r.getDrawable(1545119524));
		topConsumingItem.setIcon(res.getDrawable(R.drawable.squander_icon));
		clearApkItem.setIcon(r.getDrawable(1401593871));

		uninstallItem.setIndicator(res.getDrawable(R.drawable.right_indicator));
		clearApkItem.setIndicator(res.getDrawable(R.drawable.right_indicator));
	}

	/**
	 * Starts false by default until the constructor calls setExpanded(true).
	 */
	boolean expanded;

	/**
	 * As a field initializer this runs before the constructor body, so it is already non-null when
	 * the constructor registers it on the list.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			final AppManageEntry entry = (AppManageEntry) adapter.getItem(position);
			switch (entry.getType()) {
			case 1:
				// Any exception from starting the power-usage screen, for example when no activity
				// handles the action, is caught and replaced by a short toast.
				try {
					AppContext.getUiContext().startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
				} catch (Exception e) {
					Toast.makeText(getContext(), getResources().getString(R.string.power_summury_not_supportted), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case 2:
				InstanceRegistry.getOrCreate(PageScenePages.class).push(InstanceRegistry.getOrCreate(MainScene.class), 14);
				break;
			case 3:
				InstanceRegistry.getOrCreate(PageScenePages.class).push(InstanceRegistry.getOrCreate(MainScene.class), 15);
				break;

			// Entries of any other type are ignored.
			default:
				break;
			}
		}

	};

}
