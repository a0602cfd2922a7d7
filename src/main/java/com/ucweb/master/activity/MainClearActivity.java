/*
 * The main entry activity. Creation attaches app-wide helpers (context, UI scheduler, crash
 * handler, Flurry, app state, theme), builds MainRootView on the page chosen by the intent, copies
 * a helper jar from assets and runs one-time setup guarded by SharedPreferences flags. The
 * "app_state" preference is written as foreground in onResume, background in onPause and
 * normal_exit in onDestroy; the value left by the previous run is reported to Flurry on the next
 * creation. Back must be pressed twice within three seconds to finish. onDestroy tears down
 * AppState, UiScheduler and AppContext and may restart ReadStartUpService.
 */
package com.ucweb.master.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.AppContext;
import com.ucweb.base.asset.AssetCopier;
import com.ucweb.base.auto.AutoExecutorService;
import com.ucweb.base.frame.UiScheduler;
import com.ucweb.base.lifecycle.AppState;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.util.DeviceInfo;
import com.ucweb.base.util.SdkVersion;
import com.ucweb.breakpad.handler.AppStateProvider;
import com.ucweb.breakpad.handler.CrashReporter;
import com.ucweb.flurry.FlurrySession;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.database.KeepListDao;
import com.ucweb.master.main.MainController;
import com.ucweb.master.main.MainRootView;
import com.ucweb.master.root2.AssetDbInstaller;
import com.ucweb.master.server.ServerFetcher;
import com.ucweb.master.service.FloatWidgetService;
import com.ucweb.master.service.ReadStartUpService;
import com.ucweb.master.ui.theme.DefaultTheme;
import com.ucweb.master.ui.theme.ThemeProvider;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainClearActivity extends Activity {
	private static final String TAG = MainClearActivity.class.getName();

	private MainRootView rootView;

	private boolean backPressedOnce = false;

	private long lastBackPressTime = 0;

	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ReadStartUpService is stopped while this activity lives and started again from onDestroy
		// unless its taskRunning flag is set.
		stopService(new Intent(this, ReadStartUpService.class));
		AppContext.attach(this);
		UiScheduler.attach();
		CrashReporter.installCrashHandler(new AppStateProvider());
		// Uploads the crash logs that a failed upload left behind.
		CrashReporter.startCrashService();
		FlurrySession.init();
		AppState.create();
		ThemeProvider.getTheme().setDelegate(DefaultTheme.INSTANCE);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Page 1 by default; a launch with "from_notify" always opens page 5, whatever entry_id
		// says.
		int showPage = getIntent().getIntExtra("entry_id", 1);
		boolean started = getIntent().getBooleanExtra("from_notify", false);
		if (started) {
			showPage = 5;
		}
		rootView = new MainRootView(this, showPage);
		setContentView(rootView);

		// API 17 and newer get RemoteTools.jar, older devices RemoteTools_low.jar, copied under
		// the same name into the files directory on every creation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			AssetCopier.copy(
					"RemoteTools.jar",
					new StringBuilder(String.valueOf(AppContext.getContext()
							.getFilesDir() + File.separator))
							.append("RemoteTools.jar").toString());
		} else {
			AssetCopier.copy(
					"RemoteTools_low.jar",
					new StringBuilder(String.valueOf(AppContext.getContext()
							.getFilesDir() + File.separator))
							.append("RemoteTools_low.jar").toString());
		}
		// The flag is written only when installBinaries reports success, so a failed install
		// repeats on the next launch, together with both database installs.
		if (!prefs.getBoolean("copiedAssets", false)) {
			new Thread(new Runnable() {
				@Override
				public final void run() {
					AssetDbInstaller.installFilepathDb();
					AssetDbInstaller.installMemDb();
					if (StorageUtils.installBinaries()) {
						prefs.edit().putBoolean("copiedAssets", true).commit();
					}
				}
			}).start();
		}
		prefs.edit().putLong("lastUseTime", System.currentTimeMillis())
				.commit();
		if (!prefs.getBoolean("initKeep", false)) {

			// Mark core system packages and every home launcher as kept
			new Thread(new Runnable() {
				@Override
				public final void run() {
					String[] keptPackages = new String[] { "com.android.launcher",
							"com.android.phone", "android",
							"com.google.android.gsf", "com.android.systemui",
							"com.lge.quickcover", "com.sec.android.sviewcover" };
					int packageCount = keptPackages.length;

					for (int i = 0; i < packageCount; i++) {
						String packageName = keptPackages[i];

						KeepListDao.addToKeepList(packageName, true);
					}
					PackageManager pm = getPackageManager();
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					// MATCH_DEFAULT_ONLY keeps only home activities that declare the default
					// category, and each of their packages is kept, not just the current
					// launcher's.
					List<ResolveInfo> list = pm.queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo info : list) {
						if (info.activityInfo != null) {
							String pn = info.activityInfo.packageName;
							KeepListDao.addToKeepList(pn, true);
						}
					}

					// Written only after both loops; if the thread stops earlier, the whole list
					// is built again on the next launch.
					prefs.edit().putBoolean("initKeep", true).commit();
				}

			}).start();
		}

		// The shortcut broadcast is sent once. "duplicate" false asks the launcher not to add a
		// second copy, and the flag is set right after sending, whether or not any launcher acts
		// on it.
		if (!prefs.getBoolean("addshortcut", false)) {
			Context mContext = AppContext.getContext();
			Intent intent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			String title = mContext.getResources().getString(R.string.app_name);
			// 设置快捷图标
			Parcelable icon = Intent.ShortcutIconResource.fromContext(
					mContext, R.drawable.icon);
			// 不允许重复创建
			intent.putExtra("duplicate", false);
			// 设置图片
			Bitmap bit = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.icon);
			// 设置名称
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bit);
			// 设置快捷图标
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			// 设置启动intent
			Intent appIcon = new Intent(Intent.ACTION_MAIN);
			appIcon.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			appIcon.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			appIcon.addCategory(Intent.CATEGORY_LAUNCHER);
			appIcon.setClass(mContext, MainClearActivity.class);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIcon);
			mContext.sendBroadcast(intent);
			prefs.edit().putBoolean("addshortcut", true).commit();
			// Also enables ClearShortcutActivity by name, the same activity the widget launches.
			getPackageManager().setComponentEnabledSetting(
					new ComponentName(this, "com.ucweb.master.activity.ClearShortcutActivity"),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}

		InstanceRegistry.getOrCreate(ServerFetcher.class).start();
		startService(new Intent(this, FloatWidgetService.class));
		FlurrySession.startSession(this);
		// Defaults to true, so only the very first creation skips the SDK, accessibility and
		// exit-state parameters below.
		boolean isFirstLaunch = prefs.getBoolean("first_launch", true);
		if (isFirstLaunch) {
			prefs.edit().putBoolean("first_launch", false).commit();
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("info.cpu_arch", DeviceInfo.getCpuArch());

		if (!isFirstLaunch) {
			boolean above16 = SdkVersion.isAtLeast(16);
			// "16+" means API 16 or newer, and the accessibility state is only read on those
			// versions.
			param.put("device.sdk", above16 ? "16+" : "-16");
			if (above16) {
				param.put("accessibility.setting", AutoExecutorService.isAccessibilityEnabled() ? "on" : "off");
			}
			// A previous run that never left the foreground state ended abnormally
			String lastState = prefs.getString("app_state", "unknown");
			param.put("last.exit.state", lastState);
			if ("foreground".equals(lastState)) {
				FlurryAgent.logEvent("foreground.crash");
			}
		}
		// Sent on every creation; on first launch it carries only info.cpu_arch.
		FlurryAgent.logEvent("main.info", param);
	}

	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.logEvent("session.on.start");
		AppState.start();
	}

	@Override
	protected void onStop() {
		super.onStop();

		AppState.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the process dies before onPause, this value stays behind and the next creation logs
		// foreground.crash.
		prefs.edit().putString("app_state", "foreground").commit();
		rootView.notifyPageShown();
	}

	@Override
	protected void onPause() {
		super.onPause();

		prefs.edit().putString("app_state", "background").commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode doubles as the page to show; resultCode and data are not used.
		rootView.showPage(requestCode);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// 0 means no page change; otherwise MainController opens the page with the new intent
		// stored under key 50 in a pooled map.
		int page = intent.getIntExtra("entry_id", 0);
		if (page != 0) {
			InstanceRegistry.getOrCreate(MainController.class).openPage(null, page, PooledMap.obtain().put(50, intent));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Repeat events from holding the key go to super, so only separate presses count toward
		// the double press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			long time = System.currentTimeMillis();
			// A first press at time t records t and shows the toast; a second at t+2000 ms
			// finishes, while one at t+3500 ms only resets the timer and shows the toast again.
			if (backPressedOnce && time - lastBackPressTime < 3 * 1000) {
				finish();
			} else {
				lastBackPressTime = time;
				Toast.makeText(this, R.string.app_back_tips, Toast.LENGTH_SHORT)
						.show();
				backPressedOnce = true;
			}

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		FlurrySession.endSession(this);
		// Overwrites the background value written by onPause, so a run that reaches onDestroy
		// reports normal_exit next time.
		prefs.edit().putString("app_state", "normal_exit").commit();
		super.onDestroy();

		AppState.destroy();
		UiScheduler.detach();
		AppContext.detach();
		if (!ReadStartUpService.taskRunning) {
			Intent readService = new Intent(this, ReadStartUpService.class);
			startService(readService);
		}
	}

}
