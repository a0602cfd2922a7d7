/*
 * Scans storage for APK files and lists them largest first. The user can delete the checked files
 * in one go, or install or delete a single file from a long-press menu. The int state field drives
 * control. onLoad clears the list and builds a FileScanTask, and onVisibilityChanged starts it.
 * Its progress callbacks add items and grow totalSize and selectedSize, and onResult moves to
 * SCANNED, where row taps, select-all and long-press become active. The bottom button,
 * cleanListener, either stops a running scan or deletes the checked files, and onPause re-checks a
 * file handed to the installer.
 */
package com.ucweb.master.ui.page;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.main.PageScenePages;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.task.FileScanTask;
import com.ucweb.master.task.TaskCallback;
import com.ucweb.master.task.ProgressUpdate;
import com.ucweb.master.sort.SizeDescComparator;
import com.ucweb.master.ui.adapter.AppListAdapter;
import com.ucweb.master.ui.view.QuickActionPopup;
import com.ucweb.master.ui.view.UcCheckBox;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.base.AppContext;
import com.ucweb.master.R;

import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.clearmaster.model.ItemHolder;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists APK files found by FileScanTask. The user can delete selected files, or install or
 * delete a single one from the long-press menu.
 */
public class ApkManagePage extends SceneViewBase {
	/**
	 * Shown in place of listView only when a finished scan found nothing.
	 */
	TextView emptyView;
	UcListView listView;

	ClearPageView clearPageView;

	/**
	 * SELECT ALL ( ICON + TEXT + CHECKBOX )
	 */
	private ImageView selectAllIcon;
	private TextView selectAllText;
	UcCheckBox selectAllCheckBox;
	private LinearLayout selectAllLayout;
	private View divider;
	private FrameLayout headerLayout;

	/**
	 * State
	 */
	int state = State.INIT;
	/**
	 * Handlers act only in the states they list. Select-all, row clicks and long-press work only
	 * in SCANNED. After a clean the page sits in FINISHED, where those handlers do nothing until
	 * onEnter resets to INIT.
	 */
	private static class State {
		static final int INIT = 0;
		static final int SCANNING = 1;
		static final int SCANNED = 2;
		static final int FINISHED = 3;
		static final int CLEANED = 4;
	}

	AppListAdapter adapter;
	/**
	 * Handed to the adapter at construction; each change to it is followed by notifyDataSetChanged
	 * so the rows follow the list.
	 */
	ArrayList<JunkItem> appList = new ArrayList<JunkItem>();

	FileScanTask scanTask;

	/**
	 * Sum of the sizes of every listed item, grown in onProgress and shrunk on each delete;
	 * selectedSize is the pinned part of it and is recomputed by updateSelection.
	 */
	long totalSize;
	long selectedSize;

	/**
	 * Set just before the installer is launched and cleared in onPause, so each install launch is
	 * checked at most once.
	 */
	JunkItem pendingApp;

	private OnClickListener selectAllListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (state) {
			case State.SCANNED:
				selectAllCheckBox.toggle();
				// This boolean named state shadows the int field inside the case; it holds the
				// checkbox value after the toggle and is copied to every item.
				boolean state = selectAllCheckBox.isChecked();
				for (JunkItem app : appList) {
					app.setPinned(state);
				}
				adapter.notifyDataSetChanged();
				// Recomputes selectedSize and resets the checkbox from the items. With an empty
				// list, a tap that checked the box leaves it unchecked again, because all_checked
				// starts false for zero items.
				updateSelection();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private OnClickListener cleanListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (state) {
			case State.SCANNING:
				FlurryAgent.logEvent("apkmanage.stop.scaning");

				// Cancelling keeps the items found so far, and setting SCANNED lets the user
				// select and clean that partial list.
				scanTask.cancel(true);
				clearPageView.startScanning(false);
				clearPageView.setBootsButtonText(getResources().getString(
						R.string.start_clean));

				state = State.SCANNED;
				break;
			case State.SCANNED:
				//需要判断是否选中了文件
				FlurryAgent.logEvent("apkmanage.start.clean");

				// Only byte sizes count here, so checked items totalling 0 bytes still get the
				// toast; for example, one checked 0-byte file gives selectedSize 0 and nothing is
				// deleted.
				if(selectedSize > 0) {
					// Selected items are gathered first and removed in a second loop, because
					// removing from appList while a for-each walks it would throw
					// ConcurrentModificationException.
					ArrayList<JunkItem> selectedApps = new ArrayList<JunkItem>();
					for (JunkItem app : appList) {
						if (app.isPinned()) {
							selectedApps.add(app);
						}
					}
					for (JunkItem app : selectedApps) {
						StorageUtils.deleteFile(app.getPath(), false, false);
						appList.remove(app);
						totalSize -= app.getSize();
						adapter.notifyDataSetChanged();
					}
					// Must run before updateSelection, which drops selectedSize to 0 since every
					// item still listed is unpinned; this call records the pre-delete amount.
					CleanStats.addCleanedSize(selectedSize);
					updateSizeText();
					updateSelection();
					state = State.CLEANED;
					state = State.FINISHED;
				} else {
					Toast.makeText(getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (state) {
			case State.SCANNED:
				// The select-all header sits outside the list view, so position indexes appList
				// directly.
				JunkItem file = appList.get(position);
				file.setPinned(!file.isPinned());
				updateSelection();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (state) {
			case State.SCANNED:
				final JunkItem app = (JunkItem) parent.getItemAtPosition(position);

				final QuickActionPopup actionMenu = new QuickActionPopup(view);
				Context context = getContext();
				ItemHolder restore = new ItemHolder();
				restore.setTitle(context
						.getString(R.string.recyle_restore_app_button));
				actionMenu.addAction(restore);

				ItemHolder delete = new ItemHolder();
				delete.setTitle(context
						.getString(R.string.trash_clear_delete_button));
				actionMenu.addAction(delete);
				restore.setClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						actionMenu.dismiss();
						// The app is remembered so onPause can check, after the installer
						// returns, whether its package got installed.
						pendingApp = app;
						// The Android package MIME type makes the system offer its installer for
						// this file.
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(new File(app.getPath())), "application/vnd.android.package-archive");
						getContext().startActivity(install);
					}
				});
				delete.setClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						actionMenu.dismiss();
						// Unlike the bulk clean, this leaves the state in SCANNED and records only
						// this item's size as cleaned; updateSelection then drops its size from
						// selectedSize if it was pinned.
						StorageUtils.deleteFile(app.getPath(), false, false);
						appList.remove(app);
						adapter.notifyDataSetChanged();
						totalSize -= app.getSize();
						CleanStats.addCleanedSize(app.getSize());
						updateSelection();
					}
				});
				actionMenu.show();
				break;
			}
			// Returned in every state, so the long press is consumed and no item click follows,
			// even when no menu was shown.
			return true;
		}

	};

	public ApkManagePage(Context context) {
		super(context);

		Resources r = getResources();

		/**
		 * Init UI
		 */
		clearPageView = new ClearPageView(context);

		selectAllIcon = new ImageView(context);
		// The icon and checkbox are not clickable, so taps anywhere on the row reach
		// selectAllListener, which toggles the checkbox itself.
		selectAllIcon.setClickable(false);
		int selectAllIconSize = (int) r
				.getDimension(R.dimen.select_all_icon_size);
		LinearLayout.LayoutParams selectAllIconLp = new LinearLayout.LayoutParams(
				selectAllIconSize, selectAllIconSize);
		selectAllIconLp.leftMargin = (int) r
				.getDimension(R.dimen.select_all_icon_margin_left);

		selectAllIcon.setLayoutParams(selectAllIconLp);
		selectAllText = new TextView(context);
		selectAllText
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, r
						.getDimension(R.dimen.select_all_text_size));
		LinearLayout.LayoutParams selectAllTextLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		selectAllTextLp.leftMargin = (int) r
				.getDimension(R.dimen.select_all_text_margin_left);
		selectAllText.setLayoutParams(selectAllTextLp);
		selectAllCheckBox = new UcCheckBox(context);
		selectAllCheckBox.setClickable(false);
		LinearLayout.LayoutParams selectAllCheckBoxLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		selectAllCheckBoxLp.rightMargin = (int) r
				.getDimension(R.dimen.selectall_check_box_margin_right);
		selectAllCheckBox.setLayoutParams(selectAllCheckBoxLp);
		selectAllLayout = new LinearLayout(context);
		selectAllLayout.setGravity(Gravity.CENTER_VERTICAL);
		selectAllLayout.setOnClickListener(selectAllListener);
		FrameLayout.LayoutParams selectAllLayoutLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				(int) r.getDimension(R.dimen.select_all_layout_height));
		selectAllLayout.setLayoutParams(selectAllLayoutLp);
		selectAllLayout.addView(selectAllIcon);
		selectAllLayout.addView(selectAllText);
		selectAllLayout.addView(selectAllCheckBox);

		divider = new View(context);
		// Gravity.BOTTOM places the divider at the bottom edge of the header FrameLayout, drawn
		// over the select-all row.
		FrameLayout.LayoutParams dividerLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				(int) r.getDimension(R.dimen.divider_line_height),
				Gravity.BOTTOM);
		divider.setLayoutParams(dividerLp);
		headerLayout = new FrameLayout(context);
		LinearLayout.LayoutParams headerLayoutLp = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		headerLayout.setLayoutParams(headerLayoutLp);
		headerLayout.addView(selectAllLayout);
		headerLayout.addView(divider);

		listView = new UcListView(context);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		adapter = new AppListAdapter(context, appList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		LinearLayout.LayoutParams listViewLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		listView.setLayoutParams(listViewLp);
		emptyView = new TextView(context);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				r.getDimension(R.dimen.apk_none_text_size));
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) r.getDimension(R.dimen.apk_empty_view_height)));
		LinearLayout llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.VERTICAL);
		llContent.addView(headerLayout);
		llContent.addView(listView);
		llContent.addView(emptyView);

		clearPageView.setContentView(llContent);
		clearPageView.setBootsButtonListener(cleanListener);
		clearPageView.getTopContainer().getLeftContainer()
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						InstanceRegistry.getOrCreate(PageScenePages.class).pop();
					}
				});
		addView(clearPageView);

		// hide
		emptyView.setVisibility(GONE);
		// Texts and colours are applied only after every view they touch has been created above.
		applyStringResource();
		applyStyle();
	}

	private void applyStringResource() {
		Resources r = getResources();

		emptyView.setText(r.getString(R.string.scan_apk_null));

		clearPageView.getTopContainer().setTitle(r.getString(R.string.clear_apk));
		selectAllText.setText(r.getString(R.string.select_all_apk));

	}

	private void applyStyle() {
		Resources r = getResources();

		selectAllIcon.setImageDrawable(r.getDrawable(R.drawable.thumb_normal));
		divider.setBackgroundColor(r.getColor(R.color.divider_bg));
		selectAllText.setTextColor(r
                .getColor(R.color.primary_textcolor));
		emptyView.setTextColor(r
				.getColor(R.color.secondary_textcolor));
	}

	private void addApp(JunkItem info) {
		// Missing package names become a placeholder string and missing icons the system default,
		// so each row has both.
		if (TextUtils.isEmpty(info.getPackageName())) {
			info.setPackageName(getResources().getString(R.string.apk_not_full));
		}
		if (info.getIcon() == null) {
			info.setIcon(getResources().getDrawable(
					android.R.drawable.sym_def_app_icon));
		}
		appList.add(info);
		// The whole list is re-sorted on each add, so items appear largest first while the scan is
		// still running.
		Collections.sort(appList, new SizeDescComparator());
		adapter.notifyDataSetChanged();
		// Callers raise totalSize before calling, so the title already includes this item; the
		// subtitle shows this item's status text.
		clearPageView.setTitleAndSubTitle(
				FileSizeUtil.formatSize(totalSize, true),
				AppListAdapter.statusText(getContext(), info));
	}

	final void updateSelection() {
		// all_checked starts true only for a non-empty list, and any null or unpinned item clears
		// it. For example, sizes 10, 20 and 30 with the first and last pinned give selectSize 40
		// and all_checked false.
		boolean all_checked = appList.size() > 0;
		long selectSize = 0;
		for (JunkItem info : appList) {
			if (info != null && info.isPinned()) {
				selectSize += info.getSize();
			} else {
				all_checked = false;
			}
		}
		selectedSize = selectSize;
		selectAllCheckBox.setChecked(all_checked);
		updateSizeText();
	}

	final void updateSizeText() {
		clearPageView.setTitleAndSubTitle(
				FileSizeUtil.formatSize(totalSize, true), getResources()
						.getString(
								R.string.clear_select_memory_size,
								FileSizeUtil
										.formatSize(selectedSize, true)));
	}

	@Override
	public final void onPause() {
		// getPackageInfo throws when the package is not installed, which leaves pkgInfo null and
		// the item unchanged. If it is installed, the item gets status 1 and is pinned, so it
		// counts in selectedSize and in the next clean.
		if (pendingApp != null) {
			PackageInfo pkgInfo = null;
			try {
				pkgInfo = AppContext.getPackageManager().getPackageInfo(
						pendingApp.getPackageName(), 0);
			} catch (Throwable e) {
			}
			if (pkgInfo != null && adapter != null && appList != null) {
				pendingApp.setStatus(1);
				pendingApp.setPinned(true);
				updateSelection();
				adapter.notifyDataSetChanged();
			}
			pendingApp = null;
		}
	}

	@Override
	public final void onLoad(PooledMap params) {
		// Resets the list and sizes and builds a fresh task without starting it. onVisibilityChanged executes
		// it while the state is INIT.
		appList.clear();
		adapter.notifyDataSetChanged();
		totalSize = 0;
		selectedSize = 0;
		clearPageView.resetPage();
		emptyView.setVisibility(GONE);
		listView.setVisibility(VISIBLE);
		scanTask = new FileScanTask();
		scanTask.setListener(new TaskCallback() {

			@Override
			public void onProgress(Object... result) {
				// Only the first update of the varargs batch is used.
				ProgressUpdate[] progresses = (ProgressUpdate[]) result;
				if (progresses != null && progresses.length > 0) {
					ProgressUpdate progress = progresses[0];
					clearPageView.setMaxProgress(progress.max);
					clearPageView.setProgress(progress.current);
					JunkItem app = (JunkItem) progress.item;
					if (app != null) {
						long size = app.getSize();
						// Statuses 1 and 3 enter pinned and count in both totals; 2 and 4 enter
						// unpinned and count only in totalSize; any other status is neither listed
						// nor counted. For example, a 5 MB file of status 3 adds 5 MB to totalSize
						// and to selectedSize.
						switch (app.getStatus()) {
						case 1:
						case 3:
							totalSize += size;
							app.setPinned(true);
							selectedSize += size;
							addApp(app);
							break;
                        case 2:
                        case 4:
							totalSize += size;
							app.setPinned(false);
							addApp(app);
							break;
                        default:
                            break;
						}
					} else {
						// A progress step without an item only refreshes the subtitle with its
						// text.
						clearPageView.setTitleAndSubTitle(FileSizeUtil.formatSize(
								totalSize, true), progress.text);
					}
				}
			}

			@Override
			public void onResult(Object result) {
                clearPageView.startScanning(true);
				clearPageView.setBootsButtonText(getResources().getString(
						R.string.start_clean));
				// Recomputes selectedSize from the pinned flags, replacing the running sum kept in
				// onProgress.
				updateSelection();
				updateSizeText();
				if (appList.size() <= 0) {
					emptyView.setVisibility(VISIBLE);
					listView.setVisibility(GONE);
				}
				state = State.SCANNED;
			}
		});
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		switch (state) {
		case State.INIT:
			// The visible flag is not read, so any call while in INIT starts the scan; moving to
			// SCANNING keeps later calls from executing the task again.
			scanTask.execute();
			state = State.SCANNING;
			break;
		}
	}

	@Override
	public final void onEnter() {
		switch (state) {
		case State.SCANNING:
			// A scan still running when the page is entered again is cancelled before the reset.
			scanTask.cancel(true);
			clearPageView.startScanning(true);
			break;
		}
		// Every leave resets the state to INIT, whatever it held, so the next onVisibilityChanged calls
		// execute on scanTask again.
		state = State.INIT;
	}
}
