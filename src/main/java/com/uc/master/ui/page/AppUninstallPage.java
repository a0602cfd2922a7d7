/*
 * Shows a page that scans installed apps into a system list and a user list, lets the user select
 * entries, and then removes the selected ones. The integer state field drives every listener:
 * startScan moves 0 to 1, scan completion or a stop click moves it to 2, the main button moves it
 * to 3, and the finished handler message moves it to 4. When CleanConfig is enabled and the device
 * is rooted, a background thread backs up and deletes system apps and clears user apps, reporting
 * through handler messages. Otherwise it starts AppActions.uninstallApp for one app at a time, and
 * onPageChanged advances to the next. The lists uninstallList and cleanedSize are shared between
 * the click handler, the worker thread, the handler and onPageChanged.
 */
package com.uc.master.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.valrerix.android.clearmaster.custom.LoadingDialog;
import cn.com.valrerix.android.clearmaster.model.AppInfo;
import cn.com.valrerix.android.clearmaster.util.CleanPaths;
import cn.com.valrerix.android.clearmaster.util.CleanStatistics;
import cn.com.valrerix.android.clearmaster.util.FileSizeFormatter;

import com.flurry.android.FlurryAgent;
import com.uc.master.config.CleanCallback;
import com.uc.master.config.CleanConfig;
import com.uc.master.main.MainController;
import com.uc.master.main.ScenePage;
import com.uc.master.scan.ScanCallback;
import com.uc.master.scan.ScanProgress;
import com.uc.master.scan.ScanTask;
import com.uc.master.ui.view.PageTopContainer;
import com.uc.master.util.AppActions;
import com.uc.master.util.RootShell;
import com.ucweb.base.ClassKeys;
import com.ucweb.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUninstallPage extends SceneViewBase {
	/**
	 * Created only in startScan and cancelled by stopScan and onPageLeave.
	 */
	private ScanTask scanTask;
	private Thread cleanThread;
	/**
	 * Created and shown only on the rooted path and dismissed by the finished message.
	 */
	private LoadingDialog progressDialog;
	private AppUninstallAdapter adapter;
	private ClearPageView clearPageView;
	private ImageView recycleButton;
	ExpandableListView listView;
	/**
	 * The button listener ignores states 0 and 3, and child clicks only toggle selection in states
	 * 2 and 4.
	 */
	int state = 0; // 0 not start, 1 scaning, 2 scan end, 3 cleaning, 4 clear end
	List<AppInfo> systemApps = new ArrayList<>();
	List<AppInfo> userApps = new ArrayList<>();
	/**
	 * Holds the selected apps of the current run in removal order, and is null when no run is
	 * pending; the worker thread and the handler index into it by position.
	 */
	List<AppInfo> uninstallList;
	/**
	 * Sum of getSize() over apps removed in the current run; it is added to CleanStatistics on
	 * finish and shown by updateSummary in state 4.
	 */
	long cleanedSize = 0;
	/**
	 * True when the current run included at least one system app; it gates the recycle tip shown
	 * on finish.
	 */
	boolean hasSelectedSystemApp;
	
	/**
	 * Constructor.
	 */
	public AppUninstallPage(Context context) {
		super(context);
		
		listView = new ExpandableListView(context);
		listView.setVerticalScrollBarEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setFadingEdgeLength(0);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setHorizontalFadingEdgeEnabled(false);
		// Colour 0 is fully transparent, so pressed rows get no highlight.
		listView.setSelector(new ColorDrawable(0));
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setOnChildClickListener(childClickListener);
		listView.setGroupIndicator(null);
		
		this.adapter = new AppUninstallAdapter(this);
		listView.setAdapter(adapter);
		
		FrameLayout contentView = new FrameLayout(context);
		contentView.addView(listView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
				);
		
		clearPageView = new ClearPageView(context);
		clearPageView.setBootsButtonListener(buttonClickListener);
		clearPageView.setContentView(contentView);
		
		PageTopContainer topContainer = clearPageView.getTopContainer();
		recycleButton = new ImageView(context);
		recycleButton.setPadding(0, 0, Math.round(com.ucweb.ui.util.Dimens.toPixels(10.0F)), 0);
		topContainer.addRightView(recycleButton);
		
		topContainer.getLeftContainer().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainController.getInstance().goBack();
			}
		});
		
		recycleButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainController.getInstance().showPage(ClassKeys.keyOf(ScenePage.class), 17);
			}
		});
		
		addView(clearPageView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
				);
		
		Resources resources = getResources();
		clearPageView.getTopContainer().setTitle(resources.getString(R.string.app_uninstall));
		
		// State is still 0 here, so this call hits the default branch and leaves the button text
		// unset.
		updateButtonText();
		
		recycleButton.setImageDrawable(getResources().getDrawable(R.drawable.button_recyle));
		
	}
	
	/**
	 * if the button was clicked..
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (state) {
			case 1: // scaning
				FlurryAgent.logEvent("uninstall.stop.scaning");
				state = 2;
				// These steps match ScanCallback.onComplete, so stopping early leaves the page
				// just as a finished scan would.
				stopScan();
				listView.expandGroup(0);
				clearPageView.setProgress(0);
				clearPageView.setProgressAnimated(true);
				state = 2;
				updateButtonText();
				updateSummary();
				break;
			case 2: // start uninstall
			case 4: // restart
				FlurryAgent.logEvent("uninstall.start.clean");
				state = 3;
				cleanedSize = 0;
				final List<AppInfo> appList = uninstallList;
				// A fresh list is filled on each run, with selected system apps first and then
				// user apps, so indices in later messages refer to this order.
				uninstallList = new ArrayList<>();
				hasSelectedSystemApp = collectSelected(uninstallList);
				
				final Context context = getContext();
				
				// The rooted path removes everything in one background pass; the other path hands
				// apps to the system uninstaller one by one.
				if (CleanConfig.isEnabled() && RootShell.isRooted()) {
					if (uninstallList != null && uninstallList.size() > 0) {
						progressDialog = new LoadingDialog(context, R.string.app_uninstall_loading);
						progressDialog.show();
						
						cleanThread = new Thread(new Runnable() {
							public void run() {
								if (uninstallList != null) {
									for (int i = 0; i < uninstallList.size(); i++) {
										AppInfo appInfo = uninstallList.get(i);
										// progress message
										postUiMessage(2, uninstallList.size(), i, 0);
										
										if(appInfo.isSystemApp()) {
												// 备份apk安装包和数据包
												String dataUninstallDir = CleanPaths.backupDir;
												// The backup directory must exist before the root
												// copies of the apk and data directory into it.
												File dir = new File(CleanPaths.backupDir);
												if (!dir.exists()) {
													dir.mkdirs();
												}
												RootShell.copyFile(appInfo.getSourcePath(),
														CleanPaths.backupDir, true);
												if(new File(appInfo.getDataPath()).exists()) {
													RootShell.copyFile(appInfo.getDataPath(),
														CleanPaths.backupDir, true);
												}
												String appSourcePath = appInfo.getSourcePath();
												String appSourceDir = new File(appSourcePath).getParent();
												// The apk's parent directory is remounted read-write
												// only for the delete and pm uninstall, then set
												// back to read-only. If the remount fails the app is
												// skipped, adding no size and sending no removal
												// message.
												if(RootShell.setMountMode(appSourceDir, "rw")) {
													RootShell.deleteFile(appSourcePath, true);
													RootShell.execCommand("pm uninstall " + appInfo.getPackageName());
													RootShell.setMountMode(appSourceDir, "ro");
												} else {
													continue;
												}
												
										} else {
											AppActions.clearApp(appInfo);
										}
										cleanedSize += appInfo.getSize();
										// app removed message
										postUiMessage(1, 0, i, 0);
									}
									// finished message
									postUiMessage(0, 0, 0, 200);
								}
							}
						});
						cleanThread.start();
					} else {
						Toast.makeText(context, R.string.clear_select_null, Toast.LENGTH_SHORT).show();
						// Nothing was selected, so the page returns to the selectable state
						// without starting a run.
						state = 2;
						uninstallList = null;
					}
				} else {
					if (uninstallList.size() > 0) {
						// Only the first app is handed to the uninstaller here; onPageChanged
						// removes it from the list and launches the next, and state stays 3 until
						// it posts the finished message.
						AppActions.uninstallApp(uninstallList.get(0).getPackageName());
					} else {
						Toast.makeText(context, R.string.clear_select_null, Toast.LENGTH_SHORT).show();
						state = 2;
						uninstallList = null;
					}
				}
				
				// In state 3 this returns early, so the button keeps its previous text while
				// cleaning.
				updateButtonText();
				break;
			}
		}
	};
	
	/**
	 * Always returns true, so the list view performs no default handling of child clicks.
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			switch (state) {
			case 2: // select
			case 4: // end
				// Group 1 is the system app list; system apps can be selected only when cleaning
				// is enabled and root is available.
				if (groupPosition == 1 && (!CleanConfig.isEnabled() || !RootShell.isRooted())) {
					Toast.makeText(getContext(),
							getResources().getString(R.string.select_system_app_no_root_tips),
							Toast.LENGTH_SHORT).show();
				} else {
					List<AppInfo> appList = (groupPosition == 1) ? systemApps : userApps;
					AppInfo adapterItem = appList.get(childPosition);
					adapterItem.setSelected(!adapterItem.isSelected());
					// Changing the selection after a run drops back to state 2, so updateSummary
					// shows the selection count again instead of the freed size.
					if (state == 4) {
						state = 2;
					}
					updateSummary();
					adapter.notifyDataSetChanged();
				}
				break;
			}
			return true;
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 2: // progress
				// The index is checked against the current list because the list can be null or
				// replaced by the time the message arrives.
				if(uninstallList != null && msg.arg2 < uninstallList.size()) {
					AppInfo appInfo = uninstallList.get(msg.arg2);
					Resources resources = getResources();
					String appLabel = resources.getString(R.string.app_uninstall_loading) + " ";
					appLabel += appInfo.getLabel() + " ";
					appLabel += "(" + (msg.arg2 + 1) + "/" + msg.arg1 + ")";
					// Only the rooted path sends message 2, so progressDialog has been created
					// whenever this runs.
					progressDialog.setMessage(appLabel);
				}
				break;
			case 1: // app removed
				if(uninstallList != null && msg.arg2 < uninstallList.size()) {
					AppInfo appInfo = uninstallList.get(msg.arg2);
					if(appInfo.isSystemApp()) {
						systemApps.remove(appInfo);
					} else {
						userApps.remove(appInfo);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 0: // finished
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Setting uninstallList to null marks that no run is pending, and onPageChanged
				// then does nothing.
				state = 4;
				updateButtonText();
				updateSummary();
				CleanStatistics.addCleanedSize(cleanedSize);
				uninstallList = null;
				adapter.notifyDataSetChanged();
				// The tip is shown only if a system app was selected and at least some size was
				// freed.
				if (hasSelectedSystemApp && cleanedSize > 0) {
					Toast.makeText(getContext(), R.string.uninstall_end_recyle_tips,
						Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Messages come from the Message pool; a delay of 0 sends at once, and any other value
	 * schedules the message that many milliseconds later.
	 */
	void postUiMessage(int what, int arg1, int arg2, long delay) {
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		message.arg2 = arg2;
		if (delay == 0) {
			handler.sendMessage(message);
		} else {
			handler.sendMessageDelayed(message, delay);
		}
	}
	
	/**
	 * Update the summary text.
	 */
	void updateSummary() {
		// The first line always shows the total of both lists. The second shows the freed size
		// only in state 4 with cleanedSize above 0, and otherwise the number of selected apps in
		// both lists.
		Resources resources = getResources();
		
		String selectSummary;
		if (state == 4 && cleanedSize > 0) {
			selectSummary = resources.getString(R.string.uninstall_end_tips,
					FileSizeFormatter.format(cleanedSize, true));
		} else {
			selectSummary = resources.getString(R.string.uninstall_app_select_count,
					countSelected(systemApps) + countSelected(userApps));
		}
		
		clearPageView.setResultText(
				resources.getString(R.string.uninstall_app_total_count, systemApps.size() + userApps.size()),
				selectSummary);
	}
	
	/**
	 * Update the button text.
	 */
	void updateButtonText() {
		// Only states 1, 2 and 4 have button labels; other states return early and keep the old
		// text.
		String bootsText = null;
		switch (state) {
		case 1:
			bootsText = getResources().getString(R.string.stop_scan_button);
			break;
		case 2:
		case 4:
			bootsText = getResources().getString(R.string.uninstall);
			break;
		default:
			return;
		}
		clearPageView.setBootsButtonText(bootsText);
	}
	
	void startScan() {
		// Scanning starts only from state 0, so a second call while scanning or after a scan does
		// nothing; onPageLeave resets state to 0 so the next entry rescans.
		if (state == 0) {
			scanTask = new ScanTask();
			scanTask.setCallback(new ScanCallback() {
				public void onProgress(Object... data) {
					// Only the first ScanProgress in each update is used; it carries the progress
					// values, one app and a status message.
					ScanProgress[] progress = (ScanProgress[])data;
					if (progress != null && progress.length > 0) {
						ScanProgress progressObject = progress[0];
						
						clearPageView.setMaxProgress(progressObject.maxProgress);
						clearPageView.setProgress(progressObject.progress);
						
						AppInfo app = progressObject.app;
						// Apps without an icon get the platform default icon before they are added
						// to a list.
						if(app.getIcon() == null) {
							app.setIcon(getResources().getDrawable(android.R.drawable.sym_def_app_icon));
						}
						if(app.isSystemApp()) {
							systemApps.add(app);
						} else {
							userApps.add(app);
						}
						adapter.notifyDataSetChanged();
						// During scanning the second result line shows the scanner's message
						// rather than the selection count.
						clearPageView.setResultText(
								getResources().getString(R.string.uninstall_app_total_count,
										systemApps.size() + userApps.size()),
								progressObject.message);
					}
				}
				
				public void onComplete(Object result) {
					// Group 0 is the user app list, which is expanded once the scan ends.
					listView.expandGroup(0);
					clearPageView.setProgress(0);
					clearPageView.setProgressAnimated(true);
					state = 2;
					updateButtonText();
					updateSummary();
				}
			});
			scanTask.execute();
			state = 1;
		}
	}
	
	public void stopScan() {
		scanTask.cancel();
	}
	
	@Override
	public void onPageReset() {
		// Clears lists and counters but leaves state alone; startScan still depends on onPageLeave
		// having reset it to 0.
		systemApps.clear();
		userApps.clear();
		adapter.notifyDataSetChanged();
		clearPageView.showScanning();
		hasSelectedSystemApp = false;
		cleanedSize = 0;
	}
	
	@Override
	public void onPageEnter() {
		// When confirmation is needed, a scan starts from onResult with false or from onFinished.
		// If both fire, startScan's state check lets only the first one begin a scan.
		if(CleanConfig.needsConfirm()) {
			CleanConfig.check(new CleanCallback() {
				
				@Override
				public void onResult(boolean isEnabled) {
					if (!isEnabled) {
						startScan();
					}
				}
				
				@Override
				public void onFinished() {
					startScan();
				}
			});
		} else {
			startScan();
		}
	}
	
	@Override
	public void onPageLeave() {
		// Only a running scan is cancelled; every state returns to 0 so the page rescans on next
		// entry.
		switch (state) {
		case 1:
			scanTask.cancel();
			clearPageView.setProgressAnimated(true);
			break;
		}
		
		state = 0;
	}
	
	@Override
	public void clearLists() {
		systemApps.clear();
		userApps.clear();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPageChanged(int currentIndex) {
		// At index 0, a pending run removes the head app once AppActions.isInUse reports it gone,
		// then starts the next. For the list [A, B]: A gone adds its size, removes it and launches
		// B, then returns; B gone empties the list and posts the finished message. If isInUse
		// still reports the head app, the run ends there.
		if(currentIndex == 0) {
			if(uninstallList != null && uninstallList.size() > 0) {
				AppInfo appInfo = uninstallList.get(0);
				if(!AppActions.isInUse(appInfo.getPackageName())) {
					cleanedSize += appInfo.getSize();
					// System apps stay in systemApps on this path; only user apps are removed from
					// their list.
					if(appInfo.isSystemApp()) {
						// do nothing
					} else {
						userApps.remove(appInfo);
					}
					adapter.notifyDataSetChanged();
					
					uninstallList.remove(0);
					if(!uninstallList.isEmpty()) {
						AppActions.uninstallApp(uninstallList.get(0).getPackageName());
						return;
					}
				}
				// finished message
				postUiMessage(0, 0, 0, 0);
				uninstallList = null;
			}
		}
	}
	
	/**
	 * Counts selected entries; an empty list gives 0.
	 */
	static int countSelected(List<AppInfo> appList) {
		int count = 0;
		for (AppInfo appInfo : appList) {
			if (appInfo.isSelected()) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Appends without clearing appList, system apps before user apps, and returns whether any
	 * system app was added.
	 */
	boolean collectSelected(List<AppInfo> appList) {
		boolean foundSystem = false;
		for (AppInfo appInfo : systemApps) {
			if (appInfo.isSelected()) {
				appList.add(appInfo);
				foundSystem = true;
			}
		}
		for (AppInfo appInfo : userApps) {
			if (appInfo.isSelected()) {
				appList.add(appInfo);
			}
		}
		return foundSystem;
	}
}
