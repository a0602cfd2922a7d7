/*
 * Builds the app management page: a back-button header, two rows that open other scene pages, a
 * rank row that expands or collapses a menu list, and that list. The battery and memory items are
 * always added to the menu. A traffic item is added on SDK levels above 7, and a startup item only
 * when READ_LOGS is granted, possibly after a root pm grant. Tapping a menu item is dispatched on
 * its type, either to the system power usage screen or to a ScenePage opened with a numeric id.
 * The list starts expanded, and titles and icons are applied after the views are laid out.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.uc.master.adapter.AppMenuAdapter;
import com.uc.master.config.RootConfig;
import com.uc.master.main.MainController;
import com.uc.master.main.ScenePage;
import com.uc.master.ui.view.PageTopContainer;
import com.uc.master.ui.view.UcListView;
import com.uc.master.util.RootUtils;
import com.ucweb.base.AppEnv;
import com.ucweb.base.InstanceRegistry;
import com.ucweb.master.R;

import java.util.ArrayList;
import java.util.List;

public class AppManagePage extends SceneViewBase {

	private LinearLayout rootLayout;

	private LinearLayout contentLayout;

	private AppManageRow uninstallRow;

	private AppManageRow rankRow;

	private AppManageRow clearApkRow;

	private PageTopContainer topContainer;

	private UcListView listView;

	private List<AppMenuItem> menuItems;

	AppMenuAdapter menuAdapter;

	/**
	 * Dispatches on the item's type rather than its position, because the menu can leave items out
	 * and positions then shift.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int type = ((AppMenuItem) menuAdapter.getItem(position)).getType();
			Intent intent;
			switch (type) {
			case 1: // 耗电详情
				// If no activity handles this action, startActivity throws, and the catch shows a
				// short toast instead of crashing.
				try {
					intent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
					AppEnv.getActivity().startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getContext(), getResources().getString(R.string.power_summury_not_supportted), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2: // 内存清理
				// Types 2, 3 and 4 open ScenePage with ids 14, 15 and 16.
				MainController.getInstance().openPage(InstanceRegistry.get(ScenePage.class), 14);
				break;
			case 3: // 流量使用
				MainController.getInstance().openPage(InstanceRegistry.get(ScenePage.class), 15);
				break;
			case 4: // 启动管理
				MainController.getInstance().openPage(InstanceRegistry.get(ScenePage.class), 16);
				break;
			}
		}

	};

	public AppManagePage(final Context context) {
		super(context);

		Resources res = getResources();

		topContainer = new PageTopContainer(context);
		int topContainerHeight = (int) context.getResources().getDimension(R.dimen.page_top_container_height);
		topContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topContainerHeight));

		topContainer.getLeftContainer().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainController.getInstance().goBack();
			}
		});

		// A single LayoutParams instance is shared by uninstallRow and clearApkRow, so changing it
		// affects both rows.
		int rowHeight = (int) res.getDimension(R.dimen.app_manage_group_height);
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);

		uninstallRow = new AppManageRow(this, context);
		uninstallRow.setLayoutParams(rowLayoutParams);
		uninstallRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainController.getInstance().openPage(InstanceRegistry.get(ScenePage.class), 12);
			}
		});

		clearApkRow = new AppManageRow(this, context);
		clearApkRow.setLayoutParams(rowLayoutParams);
		clearApkRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainController.getInstance().openPage(InstanceRegistry.get(ScenePage.class), 13);
			}
		});

		rankRow = new AppManageRow(this, context);
		rankRow.setExpandable();
		// The rank row gets its own LayoutParams with the same row height.
		rankRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
		rankRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the current state held in expanded.
				setExpanded(!expanded);
			}
		});

		listView = new UcListView(context);
		listView.setDivider(null);

		// 初始化菜单项
		Resources res2 = getResources();
		menuItems = new ArrayList<AppMenuItem>();

		AppMenuItem menuItem1 = new AppMenuItem();
		menuItem1.setType(1);
		menuItem1.setTitle(res2.getString(R.string.app_battery));
		menuItems.add(menuItem1);

		AppMenuItem menuItem2 = new AppMenuItem();
		menuItem2.setType(2);
		menuItem2.setTitle(res2.getString(R.string.memory_page_title));
		menuItems.add(menuItem2);

		// Only levels 8 and above get the traffic item; below that the startup item, if present,
		// moves to index 2.
		if (Build.VERSION.SDK_INT > 7) {
			AppMenuItem menuItem3 = new AppMenuItem();
			menuItem3.setType(3);
			menuItem3.setTitle(res2.getString(R.string.netflow_page_title));
			menuItems.add(menuItem3);
		}

		// The startup item needs READ_LOGS; on rooted devices try to grant it through pm
		boolean canReadLogs = AppEnv.getPackageManager().checkPermission("android.permission.READ_LOGS", AppEnv.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
		// A grant is tried only when the permission is missing, root is available and root use is
		// enabled in the config. The permission is then checked again, so the startup item appears
		// only if the grant actually took effect.
		if (!canReadLogs && RootUtils.hasRoot() && RootConfig.isRootEnabled()) {
			String packageName = AppEnv.getAppContext().getPackageName();
			RootUtils.runCommand("pm grant " + packageName + " android.permission.READ_LOGS");
			canReadLogs = AppEnv.getPackageManager().checkPermission("android.permission.READ_LOGS", packageName) == PackageManager.PERMISSION_GRANTED;
		}
		if (canReadLogs) {
			AppMenuItem menuItem4 = new AppMenuItem();
			menuItem4.setType(4);
			menuItem4.setTitle(res2.getString(R.string.startup_page_title));
			menuItems.add(menuItem4);
		}

		// The adapter is created only after every conditional item has been added, so the list it
		// shows is final.
		menuAdapter = new AppMenuAdapter(getContext(), menuItems);
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(itemClickListener);

		// 设置布局
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 lets the rows and list fill the height left under the header in rootLayout.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		contentLayout.addView(uninstallRow);
		contentLayout.addView(clearApkRow);
		contentLayout.addView(rankRow);
		contentLayout.addView(listView);

		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(topContainer);
		rootLayout.addView(contentLayout);

		addView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// 默认展开列表
		setExpanded(true);

		// init resources

		Resources res3 = getResources();
		// Titles are set after the views are attached, and the rows only need them before they are
		// drawn.
		topContainer.setTitle(res3.getString(R.string.app_manage));
		uninstallRow.setTitle(res3.getString(R.string.uninstall_app));
		rankRow.setTitle(res3.getString(R.string.app_resource_consumption_rank));
		clearApkRow.setTitle(res3.getString(R.string.clear_apk));

		Resources res1 = getResources();
		topContainer.setLeftButtonDrawable(res1.getDrawable(R.drawable.page_back));
		topContainer.setBackgroundColor(res1.getColor(R.color.app_manage_top_container_bg));
		uninstallRow.setIcon(res1.getDrawable(R.drawable.squander_systemapp_icon));
		clearApkRow.setIcon(res1.getDrawable(R.drawable.app));
		rankRow.setIcon(res1.getDrawable(R.drawable.squander_icon));
		uninstallRow.setIndicator(res1.getDrawable(R.drawable.right_indicator));
		clearApkRow.setIndicator(res1.getDrawable(R.drawable.right_indicator));

		// Icons are assigned by list position. Indexes 0 and 1 always exist, because the first two
		// items are added unconditionally, while indexes 2 and 3 are guarded by the list size.
		AppMenuItem menuItem = menuItems.get(0);
		menuItem.getType();
		menuItem.setIcon(res1.getDrawable(R.drawable.app_battery));

		menuItem = menuItems.get(1);
		menuItem.getType();
		menuItem.setIcon(res1.getDrawable(R.drawable.app_memory));

		if (menuItems.size() > 2) {
			menuItem = menuItems.get(2);
			menuItem.getType();
			menuItem.setIcon(res1.getDrawable(R.drawable.app_flux));
		}

		if (menuItems.size() > 3) {
			menuItem = menuItems.get(3);
			menuItem.getType();
			menuItem.setIcon(res1.getDrawable(R.drawable.app_in_idle));
		}

		setBackgroundColor(Color.WHITE);
	}

	/**
	 * Read by the rank row's click listener to toggle, and changed only through setExpanded.
	 */
	boolean expanded;

	/**
	 * Keeps the three pieces in step: the row's own state, the list's visibility (GONE when
	 * collapsed, so it takes no space), and the indicator, which points up when expanded and right
	 * when collapsed.
	 */
	private void setExpanded(boolean expand) {
		this.expanded = expand;
		rankRow.setExpanded(expand);
		listView.setVisibility(expanded ? View.VISIBLE : View.GONE);
		rankRow.setIndicator(getResources().getDrawable(expand ? R.drawable.rank_indicator_up : R.drawable.right_indicator));
	}

	@Override
	public final void onPageEntered() {
		// Gives the menu list focus once the page has been entered.
		listView.requestFocus();
	}
}
