/*
 * Scans three kinds of clearable data (per-app cache, thumbnails and empty folders) with three
 * background tasks, shows them as checkable groups, deletes the selected items on a worker thread
 * and then shows a results panel. The integer scanState drives the page: 0 idle, 1 scanning, 2
 * results ready for selection, 3 cleaning, 4 finished, and most click handlers act only in state
 * 2. Scan callbacks, check listeners and the cleaning thread all read and write the shared size
 * fields and group lists, so totals must be recomputed after any change to a selection or a list.
 * onPageOpen must create the scan tasks before onPageStart calls startScan, onPageStop stops or
 * cancels the current work, and onPageRelease discards the collected data.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.com.valrerix.android.clearmaster.model.AppInfo;
import cn.com.valrerix.android.clearmaster.model.EmptyFolderInfo;
import cn.com.valrerix.android.clearmaster.model.ThumbnailInfo;
import cn.com.valrerix.android.clearmaster.custom.CleanConfirmDialog;
import cn.com.valrerix.android.clearmaster.custom.CustomExpandListView;
import cn.com.valrerix.android.clearmaster.data.BackgroundScanner;
import cn.com.valrerix.android.clearmaster.util.CacheFileDeleter;
import cn.com.valrerix.android.clearmaster.util.CleanStatHelper;
import cn.com.valrerix.android.clearmaster.util.CleanStatistics;
import cn.com.valrerix.android.clearmaster.util.FileSizeFormatter;

import com.flurry.android.FlurryAgent;
import com.uc.master.scan.AppCacheScanTask;
import com.uc.master.scan.EmptyFolderScanTask;
import com.uc.master.scan.ScanCallback;
import com.uc.master.scan.ScanProgress;
import com.uc.master.scan.ThumbnailScanTask;
import com.uc.master.sort.CacheSizeComparator;
import com.uc.master.config.CleanCallback;
import com.uc.master.config.CleanConfig;
import com.uc.master.action.AppActions;
import com.uc.master.main.MainController;
import com.uc.master.ui.view.ActionMenu;
import com.uc.master.ui.view.CacheGroup;
import com.uc.master.ui.view.CacheGroupAdapter;
import com.uc.master.ui.view.CheckStateListener;
import com.uc.master.ui.view.ClearGroupView;
import com.uc.master.ui.view.GroupCheckListener;
import com.uc.master.ui.view.ListItemView;
import com.uc.master.ui.view.UcCheckBox;
import com.ucweb.base.AppContext;
import com.ucweb.master.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CacheClearPage extends SceneViewBase {

	/**
	 * Preference key whose true value skips the confirmation dialog shown before deleting a single
	 * app's cache files from the list.
	 */
	private static final String CHECKED_FILTER_DIALOG = "daily_tips_checked";

	ClearPageView pageView;

	ClearGroupView appCacheGroupView;

	CustomExpandListView cacheListView;

	CacheGroupAdapter cacheAdapter;

	ClearGroupView thumbnailGroupView;

	private ListItemView thumbnailItemView;

	private ClearGroupView emptyFolderGroupView;

	private ListItemView emptyFolderItemView;

	private LinearLayout contentLayout;

	private ScrollView scrollView;

	CleanResultsPage resultsPage;

	long totalAppCacheSize;

	long checkedAppCacheSize;

	private AppCacheScanTask appCacheTask;

	private ThumbnailScanTask thumbnailTask;

	private EmptyFolderScanTask emptyFolderTask;

	/**
	 * Page state: 0 idle, 1 scanning, 2 scanned and selectable, 3 cleaning, 4 result shown;
	 * startScan, the scan callbacks, the clean button and the handler move it forward, and
	 * onPageStop sets it back to 0.
	 */
	int scanState = 0;

	/**
	 * Results delivered by the empty-folder and thumbnail tasks; null until those tasks finish,
	 * and reset to null by onPageRelease.
	 */
	EmptyFolderInfo emptyFolderInfo = null;

	ThumbnailInfo thumbnailInfo = null;

	/**
	 * Groups for apps whose scan result has children, plus systemCacheGroup inserted at index 0
	 * once scanning ends if it holds any apps.
	 */
	List<CacheGroup> cacheGroups = new ArrayList<CacheGroup>();

	/**
	 * Collects single-item apps with a positive cache size while scanning; it appears in the list
	 * only if it holds at least one app.
	 */
	CacheGroup systemCacheGroup = new CacheGroup();

	/**
	 * Sizes here are byte counts; each checked size equals its total when that section is selected
	 * and 0 otherwise.
	 */
	long thumbnailSize;

	long checkedThumbnailSize;

	long emptyFolderSize;

	boolean allAppCacheChecked;

	long checkedEmptyFolderSize;

	boolean thumbnailChecked;

	boolean emptyFolderChecked;

	boolean appCacheLoaded = false;

	boolean thumbnailLoaded = false;

	boolean emptyFolderLoaded = false;

	/**
	 * Set by onPageStop while cleaning; the cleaning thread reads it before each app and returns
	 * early when it is set.
	 */
	boolean cleanCancelled = false;

	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MainController.getInstance().showHome();
		}
	};

	/**
	 * In state 1 the button ends scanning early with whatever has been collected; in state 2 it
	 * starts cleaning the selection; in other states it does nothing.
	 */
	private OnClickListener cleanClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (scanState) {
			case 1:
				FlurryAgent.logEvent("cache.stop.scaning");
				runPendingLoads();
				pageView.setBootsButtonText(getResources().getString(
						R.string.start_clean));
				refreshCleanSummary();
				pageView.setProgressAnimated(true);
				scanState = 2;
				break;
			case 2:
				FlurryAgent.logEvent("cache.start.clean");
				// others stays true only when no section has a selected size above zero, and in
				// that case a toast is shown instead of cleaning.
				boolean others = true;
				if (checkedAppCacheSize > 0 || checkedThumbnailSize > 0
						|| checkedThumbnailSize > 0 || checkedEmptyFolderSize > 0) {
					others = false;
				}
				if (others) {
					Toast.makeText(getContext(), R.string.clear_select_null,
							Toast.LENGTH_SHORT).show();
				} else {
					// Collapses every app group before cleaning starts.
					for (int i = 0; i < cacheAdapter.getGroupCount(); i++) {
						cacheListView.collapseGroup(i);
					}
					pageView.setSubTitle(getResources().getString(
							R.string.cleaning));
					// Cleaning runs off the UI thread and reports back through the main-looper
					// handler; it reads the groups and flags as they stand when each step runs.
					Thread th = new Thread(new Runnable() {

						@Override
						public void run() {
							// Cleared at the start of each run so that a cancel from an earlier
							// run does not stop this one.
							cleanCancelled  = false;
							List<AppInfo> appsToClean = new ArrayList<AppInfo>();
							// A checked group contributes all its children; an unchecked group
							// contributes only the children that are checked on their own.
							for (CacheGroup group : cacheGroups) {
								if (group.isChecked()) {
									appsToClean.addAll(group.getChildren());
								} else {
									for (AppInfo app : group.getChildren()) {
										if (app.isChecked()) {
											appsToClean.add(app);
										}
									}
								}
							}

							String pkgNames = "";
							boolean silentMode = CleanConfig.isSilentMode();
							for (int i = 0, size = appsToClean
									.size(); i < size; i++) {
								if(cleanCancelled) {
									return;
								}
								AppInfo app = appsToClean.get(i);
								// Each app sends a what=1 message with its name, its 1-based index
								// and the count, so the handler can advance the progress bar, e.g.
								// the 3rd of 8 apps gives progress 3 of max 8.
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle data = new Bundle();
								data.putString("name", app.getName());
								data.putInt("progress", i + 1);
								data.putInt("max", size);
								msg.setData(data);
								handler.sendMessage(msg);
								String appPath = app.getPath();
								if (!TextUtils.isEmpty(appPath)) {
									CacheFileDeleter.delete(appPath, silentMode,
											silentMode);
								}
								// In silent mode, apps without a file path are gathered as a
								// comma-separated list, e.g. "a,b," which is trimmed to "a,b"
								// below and passed to AppActions.uninstallSilently in a single
								// call.
								if (silentMode && TextUtils.isEmpty(appPath)) {
									pkgNames += app.getPackageName() + ",";
								}
							}
							if (silentMode && pkgNames.length() > 0) {
								pkgNames = pkgNames.substring(0, pkgNames
										.length() - 1);
								AppActions.uninstallSilently(pkgNames);
							}
							// Outside silent mode a statistic is recorded only when the first
							// adapter group is the system cache group, matched by its title, and
							// that group is checked.
							if (!silentMode) {
								if (cacheAdapter.getGroupCount() > 0) {
									CacheGroup firstGroup = (CacheGroup) cacheAdapter.getGroup(0);
									if (firstGroup.getTitle().equals(getResources().getString(
											R.string.system_cache_title))) {
										if (firstGroup.isChecked()) {
											CleanStatHelper.recordSystemCacheCleaned();
										}
									}
								}
								
							}
							// Sends what=2 with arg1 of 1, 2 and 3 after the app, thumbnail and
							// empty-folder stages; the handler below has cases only for what 1 and
							// 13.
							Message doneMsg = Message.obtain();
							doneMsg.arg1 = 1;
							doneMsg.what = 2;
							handler.sendMessage(doneMsg);
							if (thumbnailChecked && thumbnailInfo != null) {
								CacheFileDeleter.delete(thumbnailInfo.getPath(), false,
										false);
							}
							doneMsg = Message.obtain();
							doneMsg.arg1 = 2;
							doneMsg.what = 2;
							handler.sendMessage(doneMsg);
							// The cancel flag is checked only inside the app loop, so once that
							// loop has completed the thumbnail and empty-folder stages still run.
							if (emptyFolderChecked && emptyFolderInfo != null
									&& emptyFolderInfo.getFolders() != null) {
								CacheFileDeleter.delete(emptyFolderInfo.getFolders(),
										silentMode, silentMode);
							}
							doneMsg = Message.obtain();
							doneMsg.arg1 = 3;
							doneMsg.what = 2;
							handler.sendMessage(doneMsg);
							// Message 13 tells the handler that all stages are done and the result
							// panel can be shown.
							handler.sendEmptyMessage(13);
						}
					});
					th.start();
					scanState = 3;
				}
				break;

			}
		}
	};

	private OnClickListener appCacheCheckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (scanState) {
			case 2:
				// Flips the header checkbox and gives every app group the same checked state, then
				// recomputes the selected total.
				allAppCacheChecked = !allAppCacheChecked;
				appCacheGroupView.setGroupChecked(allAppCacheChecked);
				for (CacheGroup group : cacheGroups) {
					group.setChecked(allAppCacheChecked);
				}
				cacheAdapter.notifyDataSetChanged();
				recalcCheckedAppCache();
				recalcCheckedAppCache();
				break;
			}
		}
	};

	private OnClickListener thumbnailCheckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (scanState) {
			case 2:
				// Reuses the shared setter so the group checkbox, the row checkbox and
				// checkedThumbnailSize stay in step, then refreshes the selected-size subtitle.
				setThumbnailChecked(!thumbnailChecked);
				refreshSelectedSubTitle();
			}
		}
	};

	private OnClickListener emptyFolderCheckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (scanState) {
			case 2:
				setEmptyFolderChecked(!emptyFolderChecked);
				refreshSelectedSubTitle();
				break;
			}
		}
	};

	/**
	 * Bound to the main looper so that the cleaning thread can post UI updates that run on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 13:
				switch (scanState) {
				// Acts only while cleaning; after onPageStop has reset the state, the late
				// completion message leaves the page as it is.
				case 3:
					// The cleaned size is the sum of the selected sizes, e.g. 30 MB of app cache
					// plus 5 MB of thumbnails and no folders records 35 MB.
					long size = checkedAppCacheSize + checkedEmptyFolderSize
							+ checkedThumbnailSize;
					CleanStatistics.record(size);
					Resources res = getResources();
					resultsPage.setGuideButtonText(res
							.getString(R.string.daily_clear_end_button));
					Drawable iconDrawable = res
							.getDrawable(R.drawable.shuazi);
					resultsPage.setIndicateDrawable(iconDrawable);
					resultsPage.setClearSize(size);
					pageView.expandResult();
					scanState = 4;
					break;
				}
				break;
			case 1:
				// Rebuilds a ScanProgress from the bundle written by the cleaning thread so the
				// same progress path as scanning updates the bar and junk level.
				Bundle data = msg.getData();
				ScanProgress progress = new ScanProgress(
						data.getInt("progress"), data.getString("name"),
						data.getInt("max"));
				updateScanProgress(progress);
				break;
			}
		}

	};

	/**
	 * Builds the view tree: pageView holds a scroll view whose vertical layout stacks the
	 * app-cache, thumbnail and empty-folder group views, and the results page is attached to
	 * pageView.
	 */
	public CacheClearPage(Context context) {
		super(context);
		Resources res = getResources();
		systemCacheGroup.setTitle(res.getString(R.string.system_cache_title));
		systemCacheGroup.setIcon(res.getDrawable(R.drawable.system_cache_icon));
		appCacheGroupView = new ClearGroupView(context);
		appCacheGroupView.setCheckBoxClickListenser(appCacheCheckListener);
		cacheAdapter = new CacheGroupAdapter(context);
		cacheAdapter.setGroupCheckListener(groupCheckListener);
		// The expandable list has no divider, indicator or visible selector here; the selector is
		// replaced at the end of the constructor.
		cacheListView = new CustomExpandListView(context);
		cacheListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		cacheListView.setDivider(null);
		cacheListView.setDividerHeight(0);
		cacheListView.setGroupIndicator(null);
		cacheListView.setOnChildClickListener(childClickListener);
		cacheListView.setAdapter(cacheAdapter);
		appCacheGroupView.setContentView(cacheListView);
		int iconSize = (int) getResources().getDimension(R.dimen.sub_group_icon_size);
		thumbnailGroupView = new ClearGroupView(context);
		thumbnailGroupView.setCheckBoxClickListenser(thumbnailCheckListener);
		thumbnailItemView = new ListItemView(context);
		// Row checkboxes are neither clickable nor focusable, so a tap anywhere on the row reaches
		// the same listener as the group checkbox and toggles the section once.
		thumbnailItemView.setCheckBoxFocusable(false);
		thumbnailItemView.setCheckBoxClickable(false);
		thumbnailItemView.setIconSize(iconSize);
		thumbnailItemView.setOnClickListener(thumbnailCheckListener);
		thumbnailGroupView.setContentView(thumbnailItemView);
		emptyFolderGroupView = new ClearGroupView(context);
		emptyFolderGroupView.setCheckBoxClickListenser(emptyFolderCheckListener);
		emptyFolderItemView = new ListItemView(context);
		emptyFolderItemView.setCheckBoxFocusable(false);
		emptyFolderItemView.setCheckBoxClickable(false);
		emptyFolderItemView.setIconSize(iconSize);
		emptyFolderItemView.setOnClickListener(emptyFolderCheckListener);
		emptyFolderGroupView.setContentView(emptyFolderItemView);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(appCacheGroupView);
		contentLayout.addView(thumbnailGroupView);
		contentLayout.addView(emptyFolderGroupView);

		scrollView = new ScrollView(context);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.addView(contentLayout);
		pageView = new ClearPageView(context);
		pageView.setBootsButtonListener(cleanClickListener);
		pageView.setContentView(scrollView);
		pageView.getTopContainer().getBackButton().setOnClickListener(
				backClickListener);
		resultsPage = new CleanResultsPage(context);
		// The results page's guide button goes home just like the back button.
		resultsPage.getGuideButton().setOnClickListener(backClickListener);
		pageView.setResultPage(resultsPage);

		addView(pageView);

		res = getResources();
		pageView.getTopContainer().setTitle(res.getString(R.string.clear_cache));
		appCacheGroupView.setGroupTitle(res.getString(R.string.clear_cache_title));
		thumbnailGroupView.setGroupTitle(res
				.getString(R.string.clear_thumbnails_title));
		thumbnailItemView.setTitle(res
				.getString(R.string.clear_thumbnails_item_title));
		emptyFolderGroupView.setGroupTitle(res
				.getString(R.string.clear_empty_folder_title));
		emptyFolderItemView.setTitle(res
				.getString(R.string.clear_empty_folder_item_title));
		Resources res2 = getResources();
		thumbnailItemView.setIconDrawable(res2.getDrawable(R.drawable.group_icon_thum));
		emptyFolderItemView.setIconDrawable(res2.getDrawable(R.drawable.group_icon_empty));
		cacheListView.setSelector(res2.getDrawable(R.drawable.listview_item_selector));
	}

	private OnChildClickListener childClickListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				final int groupPosition, final int childPosition, long id) {
			// Child taps act only in state 2, and the listener returns true in every state so the
			// list does not process the click further.
			switch (scanState) {
			case 2:
				final AppInfo child = (AppInfo) cacheAdapter.getChild(groupPosition, childPosition);
				// Apps without a file path get a popup menu instead of direct deletion, because
				// their cache cannot be removed through a path.
				if (TextUtils.isEmpty(child.getPath())) {
					final ActionMenu menu = new ActionMenu(v);
					cn.com.valrerix.android.clearmaster.model.MenuItem clearCache = new cn.com.valrerix.android.clearmaster.model.MenuItem();
					clearCache.setTitle(getResources().getString(
							R.string.trash_clear_cache_button));
					clearCache.setListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							menu.dismiss();
							boolean silentMode = CleanConfig.isSilentMode();
							// In silent mode the row is removed and its size recorded right away;
							// otherwise only AppActions.uninstallWithConfirm is called and the
							// list is left unchanged.
							if (silentMode) {
								String pkgName = child.getPackageName();
								AppActions.uninstallSilently(pkgName);
								cacheAdapter.removeChild(groupPosition,
										childPosition);
								recalcAppCacheTotals();
								CleanStatistics.record(child.getSize());
							} else {
								AppActions.uninstallWithConfirm(child.getPackageName());
							}
						}
					});
					menu.addItem(clearCache);
					// The keep-list option is offered only in silent mode; it removes the row and
					// recomputes totals without recording a cleaned size.
					if (CleanConfig.isSilentMode()) {
						cn.com.valrerix.android.clearmaster.model.MenuItem addKeepList = new cn.com.valrerix.android.clearmaster.model.MenuItem();
						addKeepList.setTitle(getResources().getString(
								R.string.add_keep_list));
						addKeepList.setListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								menu.dismiss();
								BackgroundScanner.addToKeepList(child.getPackageName());
								cacheAdapter.removeChild(groupPosition, childPosition);
								recalcAppCacheTotals();
							}
						});
						menu.addItem(addKeepList);
					}
					menu.show();
				} else {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(AppContext.get());
					boolean checked = prefs.getBoolean(CHECKED_FILTER_DIALOG,
							false);

					// 每次清理前弹出提示
					if (!checked) {
						final Context context = getContext();
						final CleanConfirmDialog dialog = new CleanConfirmDialog(context);
						dialog.setIcon(R.drawable.dialog_icon_question);
						dialog.setMessage(R.string.clear_depth_clear_tips);
						UcCheckBox checkBox = new UcCheckBox(context);
						checkBox.setText(context.getString(R.string.next_not_tips));
						checkBox.setTextColor(getResources().getColor(R.color.secondary_textcolor));
						// The preference is saved as soon as the checkbox changes, even if the
						// dialog is then dismissed without deleting.
						checkBox.setOnCheckStateChangedListener(new CheckStateListener() {

							@Override
							public void onCheckStateChanged(boolean state) {
								prefs.edit().putBoolean(CHECKED_FILTER_DIALOG,
										state).commit();
							}
						});
						dialog.setExtraView(checkBox);
						dialog.setPositiveButton(R.string.clear_depth_button_delete,new OnClickListener() {
							
							

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Deletes the app's cache path, records its size, removes the row
								// and recomputes both totals so the header and summary match the
								// list.
								CacheFileDeleter.delete(child.getPath(), false, false);
								CleanStatistics.record(child.getSize());
								cacheAdapter.removeChild(groupPosition, childPosition);
								recalcAppCacheTotals();
							}
						});
						dialog.setNegativeButton((OnClickListener) null);
						dialog.show();
					} else {
						CacheFileDeleter.delete(child.getPath(), false, false);
						CleanStatistics.record(child.getSize());
						cacheAdapter.removeChild(groupPosition, childPosition);
						recalcAppCacheTotals();
					}
				}
				break;
			}
			return true;
		}
	};

	private GroupCheckListener groupCheckListener = new GroupCheckListener() {

		@Override
		public void onGroupChecked(int groupPosition) {
			switch (scanState) {
			case 2:
				CacheGroup group = (CacheGroup) cacheAdapter.getGroup(groupPosition);
				group.setChecked(!group.isChecked());
				recalcCheckedAppCache();
				boolean checked = true;
				for (CacheGroup cg : cacheGroups) {
					checked &= cg.isChecked();
				}
				allAppCacheChecked = checked;
				appCacheGroupView.setGroupChecked(checked);
				cacheAdapter.notifyDataSetChanged();
				break;
			}
		}

		@Override
		public void onChildChecked(int groupPosition, int childPosition) {
			switch (scanState) {
			case 2:
				CacheGroup group = (CacheGroup) cacheAdapter.getGroup(groupPosition);
				AppInfo child = (AppInfo) cacheAdapter.getChild(groupPosition, childPosition);
				// Sets the child to the opposite of its current state through the group, so the
				// group can keep its own checked state in line with its children.
				group.setChildChecked(childPosition, !child.isChecked());
				recalcCheckedAppCache();
				boolean checked = true;
				for (CacheGroup cg : cacheGroups) {
					checked &= cg.isChecked();
				}
				allAppCacheChecked = checked;
				appCacheGroupView.setGroupChecked(checked);
				cacheAdapter.notifyDataSetChanged();
				break;
			}
		}

	};

	/**
	 * Stops each task that has not finished, collects what it has so far, builds its section, and
	 * marks it loaded so its later finish callback does not repeat the work.
	 */
	final void runPendingLoads() {
		if (!appCacheLoaded) {
			appCacheTask.stopAndCollect();
			refreshAppCacheGroup();
			appCacheLoaded = true;
		}
		if (!thumbnailLoaded) {
			thumbnailTask.stopAndCollect();
			refreshThumbnailGroup();
			thumbnailLoaded = true;
		}
		if (!emptyFolderLoaded) {
			emptyFolderTask.stopAndCollect();
			refreshEmptyFolderGroup();
			emptyFolderLoaded = true;
		}
	}

	/**
	 * Takes the size from thumbnailInfo, or 0 when it is null, and selects the section only when a
	 * result exists; the size has to be set before setThumbnailChecked copies it.
	 */
	final void refreshThumbnailGroup() {
		thumbnailGroupView.setVisibility(View.VISIBLE);
		if (thumbnailInfo != null) {
			thumbnailSize = thumbnailInfo.getSize();
			setThumbnailChecked(true);
		} else {
			thumbnailSize = 0;
			setThumbnailChecked(false);
		}
		String str = FileSizeFormatter.format(thumbnailSize, true);
		thumbnailItemView.setSubTitle(str);
		thumbnailGroupView.setCacheSize(str);
	}

	final void refreshEmptyFolderGroup() {
		// Only a non-null, non-empty folder list counts; otherwise the size is 0 and the section
		// is left unselected.
		if (emptyFolderInfo != null && emptyFolderInfo.getFolders() != null
				&& emptyFolderInfo.getFolders().size() > 0) {
			emptyFolderSize = emptyFolderInfo.getTotalSize();
			setEmptyFolderChecked(true);
		} else {
			emptyFolderSize = 0;
			setEmptyFolderChecked(false);
		}
		String str = FileSizeFormatter.format(emptyFolderSize, true);
		emptyFolderItemView.setSubTitle(str);
		emptyFolderGroupView.setCacheSize(str);
	}

	final void refreshAppCacheGroup() {
		// The system group is put first in the list only if it holds apps; the header is checked
		// only when it is the only group, and the group's own check follows silent mode.
		boolean hasChildList = systemCacheGroup.getChildren().size() > 0;
		if (hasChildList) {
			cacheGroups.add(0, systemCacheGroup);
			allAppCacheChecked = cacheGroups.size() == 1 && hasChildList;
			systemCacheGroup.setChecked(CleanConfig.isSilentMode());
			// Sorts the single-item apps with CacheSizeComparator before the adapter receives the
			// groups.
			Collections.sort(systemCacheGroup.getChildren(),
					new CacheSizeComparator());
			appCacheGroupView.setGroupChecked(allAppCacheChecked);
		} else {
			allAppCacheChecked = false;
			appCacheGroupView.setGroupChecked(false);
		}
		cacheAdapter.setGroups(cacheGroups);
		recalcAppCacheTotals();
		// The app-cache section is expanded only when there is at least one group to show.
		appCacheGroupView.setGroupExpanded(cacheGroups.size() <= 0 ? false : true);
	}

	private void updateScanProgress(ScanProgress p) {
		pageView.setMaxProgress(p.max);
		pageView.setProgress(p.progress);
		long totalSize = totalAppCacheSize + emptyFolderSize + thumbnailSize;
		// Level depends on the combined total of all three sections, e.g. 60 MB is 62914560 bytes,
		// which is at least 52428800 but below 104857600, so it gives level 2.
		int level = 1;
		// 100 MB
		if (totalSize >= 104857600L) {
			level = 3;
		// 50 MB
		} else if (totalSize >= 52428800L) {
			level = 2;
		}
		pageView.setJunkLevel(level);
	}

	private void setThumbnailChecked(boolean checked) {
		this.thumbnailChecked = checked;
		thumbnailGroupView.setGroupChecked(checked);
		thumbnailItemView.setChecked(checked);
		// The checked size follows thumbnailSize only while selected, so thumbnailSize must
		// already be current when this is called.
		checkedThumbnailSize = checked ? thumbnailSize : 0;
	}

	final void setEmptyFolderChecked(boolean checked) {
		this.emptyFolderChecked = checked;
		emptyFolderGroupView.setGroupChecked(checked);
		emptyFolderItemView.setChecked(checked);
		checkedEmptyFolderSize = checked ? emptyFolderSize : 0;
	}

	final void refreshCleanSummary() {
		// The summary shows all sizes found as the headline and the selected sizes as the
		// subtitle, e.g. 120 MB found with 80 MB selected.
		long totalSize = totalAppCacheSize + emptyFolderSize + thumbnailSize;
		long selectedSize = checkedAppCacheSize, selectedSub = checkedThumbnailSize;
		selectedSize += selectedSub;
		selectedSize += checkedEmptyFolderSize;
		String summary = FileSizeFormatter.format(totalSize, true);
		String subSummary = getResources().getString(R.string.clear_select_memory_size,
				FileSizeFormatter.format(selectedSize, true));
		pageView.setResultText(summary, subSummary);
	}

	final void refreshSelectedSubTitle() {
		long checkedSize = checkedAppCacheSize;
		checkedSize += checkedThumbnailSize;
		checkedSize += checkedEmptyFolderSize;
		String subTitle = getResources().getString(R.string.clear_select_memory_size,
				FileSizeFormatter.format(checkedSize, true));
		pageView.setSubTitle(subTitle);
	}

	/**
	 * Recomputes the total and selected app-cache sizes from the groups; use this after adding or
	 * removing rows, and recalcCheckedAppCache when only check states change.
	 */
	final void recalcAppCacheTotals() {
		long total = 0;
		long checked = 0;
		for (CacheGroup group : cacheGroups) {
			total += group.getTotalSize();
			checked += group.getCheckedSize();
		}
		checkedAppCacheSize = checked;
		totalAppCacheSize = total;
		String str = FileSizeFormatter.format(total, true);
		appCacheGroupView.setCacheSize(str);
		refreshCleanSummary();
	}

	final void recalcCheckedAppCache() {
		long checked = 0;
		for (CacheGroup group : cacheGroups) {
			checked += group.getCheckedSize();
		}
		checkedAppCacheSize = checked;
		refreshSelectedSubTitle();
	}

	/**
	 * Starts the three tasks only from state 0, so repeated calls while scanning or after it do
	 * nothing; the tasks must already have been created by onPageOpen.
	 */
	final void startScan() {
		switch (scanState) {
		case 0:
			appCacheLoaded = false;
			thumbnailLoaded = false;
			emptyFolderLoaded = false;
			pageView.setResultText(FileSizeFormatter.format(0, true), "System");
			appCacheTask.execute();
			thumbnailTask.execute();
			emptyFolderTask.execute();
			scanState = 1;
			break;
		}
	}

	@Override
	public final void onPageOpen() {
		// allAppCacheChecked follows silent mode here, but the header checkbox is shown unchecked
		// until refreshAppCacheGroup sets it from the scan results.
		allAppCacheChecked = CleanConfig.isSilentMode();
		appCacheGroupView.setGroupExpanded(false);
		appCacheGroupView.setGroupChecked(false);
		String _0str = FileSizeFormatter.format(0, true);
		appCacheGroupView.setCacheSize(_0str);
		for (int i = 0; i < cacheAdapter.getGroupCount(); i++) {
			cacheListView.collapseGroup(i);
		}
		// Each section is reset to unchecked and refreshed from its current info, which
		// onPageRelease has set to null, so the sections start at size 0.
		thumbnailChecked = false;
		thumbnailGroupView.setGroupExpanded(false);
		refreshThumbnailGroup();
		emptyFolderChecked = false;
		emptyFolderGroupView.setGroupExpanded(false);
		refreshEmptyFolderGroup();
		pageView.showScanning();
		appCacheLoaded = false;
		thumbnailLoaded = false;
		emptyFolderLoaded = false;

		// New task objects are created for every page opening, and their callbacks write into this
		// page's shared fields.
		appCacheTask = new AppCacheScanTask();
		appCacheTask.setCallback(new ScanCallback() {

			@Override
			public void onUpdate(Object... progress) {
				ScanProgress[] p = (ScanProgress[]) progress;
				if (p != null && p.length > 0) {
					ScanProgress sp = p[0];
					// Scales the reported maximum by 1.5, e.g. a max of 40 becomes 60, so progress
					// 40 fills two thirds of the bar.
					sp.max = (int) (sp.max * 1.5);

					AppInfo app = sp.app;
					if (app != null) {
						ArrayList<AppInfo> appChildren = app.getChildren();
						if (app.getIcon() == null) {
							app.setIcon(getResources().getDrawable(android.R.drawable.sym_def_app_icon));
						}
						// An app with children gets its own group titled with the app name, while
						// an app with a positive size of its own becomes a single item in the
						// system group and is counted as selected.
						if (appChildren != null && appChildren.size() > 0) {
							CacheGroup group = new CacheGroup();
							group.setIcon(app.getIcon());
							group.setTitle(getResources().getString(R.string.app_cache_title, app.getName()));
							group.setChildren(appChildren);
							cacheGroups.add(group);
						}
						if (app.getSize() > 0) {
							app.setChildren(null);
							app.setSingleItem(true);
							systemCacheGroup.addChild(app);
							checkedAppCacheSize += app.getSize();
						}
						// Every reported app adds its size to the running total, whether or not it
						// was placed in a group.
						totalAppCacheSize += app.getSize();
						appCacheGroupView.setCacheSize(FileSizeFormatter.format(totalAppCacheSize, true));
					}
					updateScanProgress(sp);
					long totalSize = totalAppCacheSize + emptyFolderSize + thumbnailSize;
					pageView.setResultText(FileSizeFormatter.format(totalSize, true), sp.name);
				}
			}

			@Override
			public void onFinish(Object result) {
				// Each of the three finish callbacks sets its loaded flag, and only the one that
				// finds all three flags set moves the page to state 2 and shows the summary.
				refreshAppCacheGroup();
				appCacheLoaded = true;
				if (!appCacheLoaded || !thumbnailLoaded || !emptyFolderLoaded) {
					return;
				}
				refreshCleanSummary();
				pageView.setProgressAnimated(false);
				pageView.setBootsButtonText(getResources().getString(
						R.string.start_clean));
				scanState = 2;
			}
		});

		thumbnailTask = new ThumbnailScanTask();
		thumbnailTask.setCallback(new ScanCallback() {

			@Override
			public void onFinish(Object result) {
				ThumbnailInfo info = (ThumbnailInfo) result;
				thumbnailInfo = info;
				// An empty or missing thumbnail result hides the whole thumbnail section instead
				// of showing a zero size.
				if (thumbnailInfo == null || thumbnailInfo.getSize() == 0) {
					thumbnailSize = 0;
					thumbnailGroupView.setVisibility(View.GONE);
				} else {
					refreshThumbnailGroup();
				}
				thumbnailLoaded = true;
				if (!appCacheLoaded || !thumbnailLoaded || !emptyFolderLoaded) {
					return;
				}
				refreshCleanSummary();
				pageView.setProgressAnimated(false);
				pageView.setBootsButtonText(getResources().getString(
						R.string.start_clean));
				scanState = 2;
			}

		});

		emptyFolderTask = new EmptyFolderScanTask();
		emptyFolderTask.setCallback(new ScanCallback() {

			@Override
			public void onFinish(Object result) {
				EmptyFolderInfo info = (EmptyFolderInfo) result;
				emptyFolderInfo = info;
				refreshEmptyFolderGroup();
				emptyFolderLoaded = true;
				if (!appCacheLoaded || !thumbnailLoaded || !emptyFolderLoaded) {
					return;
				}
				refreshCleanSummary();
				pageView.setProgressAnimated(false);
				pageView.setBootsButtonText(getResources().getString(
						R.string.start_clean));
				scanState = 2;
			}
		});
	}

	@Override
	public final void onPageStart() {
		// When CleanConfig asks for confirmation, scanning starts from whichever callback runs:
		// onResult with false or onConfirmed.
		if (CleanConfig.needsConfirm()) {
			CleanConfig.requestConfirm(new CleanCallback() {
				@Override
				public void onResult(boolean confirmed) {
					if (!confirmed) {
						startScan();
					}
				}

				@Override
				public void onConfirmed() {
					startScan();
				}
			});
		} else {
			startScan();
		}
	}

	@Override
	public final void onPageStop() {
		// Stopping mid-scan keeps the partial results; stopping mid-clean raises the cancel flag
		// for the worker thread; in every case the state returns to 0 so the next startScan can
		// run.
		switch (scanState) {
		case 1:
			runPendingLoads();
			pageView.setProgressAnimated(true);
			break;
		case 3:
			cleanCancelled = true;
			pageView.setProgressAnimated(true);
			break;
		}
		scanState = 0;
	}

	@Override
	public final void onPageRelease() {
		// Clears the accumulated sizes and lists so the next page opening starts empty; the
		// adapter's groups are set to null before the shared list is cleared.
		totalAppCacheSize = 0;
		checkedAppCacheSize = 0;
		cacheAdapter.setGroups(null);
		cacheGroups.clear();
		systemCacheGroup.clear();
		thumbnailSize = 0;
		checkedThumbnailSize = 0;
		thumbnailInfo = null;
		checkedEmptyFolderSize = 0;
		emptyFolderSize = 0;
		emptyFolderInfo = null;
		appCacheTask = null;
	}
}
