/*
 * Handles boot, shutdown, connectivity and date-change broadcasts in one receiver after
 * initialising AppContext. A connectivity change is passed to ConnectivityChangeReceiver. At boot,
 * it starts ShakeClearService if shake cleaning is enabled in "QuickSettings", and starts
 * ReadStartUpService unless its task is flagged as running. At shutdown, a background thread adds
 * each uid's current TrafficStats bytes to the flow stored in the netflow table. A date change
 * calls CleanStats.addCleanedSize(0).
 */
package com.ucweb.master.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.model.StorageEntry;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.database.AppInfoDbHelper;
import com.ucweb.master.service.ReadStartUpService;
import com.ucweb.master.service.ShakeClearService;

/**
 * 开机、关机、网络状态及日期变化的广播接收器
 * 
 */
public class BootReceiver extends BroadcastReceiver {
	/**
	 * 开机时按设置启动摇一摇清理服务和 ReadStartUpService，关机时更新各应用的流量记录
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null)
			return;

		String action = intent.getAction();
		// Runs for every action, before any branch.
		AppContext.init(context);

		// 添加对网络状态改变的广播接收处理
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// This check is separate from the else-if chain below, so the other actions are still
			// tested afterwards.
			new ConnectivityChangeReceiver().onReceive(context, intent);
		}

		// 开机自动启动
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			
			SharedPreferences prefs =  context.getSharedPreferences("QuickSettings", Context.MODE_PRIVATE);
			
			// This is the same preference key ShakeClearService checks before cleaning on a shake.
			if (prefs.getBoolean("shake_state_cache", false)) {
				Intent shakeIntent = new Intent(context, ShakeClearService.class);
				context.startService(shakeIntent);
			}
			
			// 如果检测任务没有运行，就启动 ReadStartUpService
			if (!ReadStartUpService.taskRunning) {
				context.startService(new Intent(context, ReadStartUpService.class));
			}

		} else if (Intent.ACTION_SHUTDOWN.equals(action)) {
			// 扫尾处理已运行应用的流量
			if (Build.VERSION.SDK_INT > 7) {
				new Thread(new Runnable() {
					@Override
					public final void run() {
						long currentTraffic; // 获得应用的流量
						AppInfoDbHelper database = AppInfoDbHelper.getInstance();
						SQLiteDatabase db = database.getWritableDatabase();
						// Columns are read by position: 1 is the package name, 2 the uid and 4 the
						// stored flow.
						Cursor cursor = db.rawQuery("select * from netflow", null);

						try {
							StorageEntry networkFlow;

							if (cursor != null) {
								while (cursor.moveToNext()) {
									networkFlow = new StorageEntry();
									networkFlow.setPath(cursor.getString(1));
									networkFlow.setCount(cursor.getInt(2));
									// Example: 1000 bytes received plus 500 sent give 1500; with a
									// stored flow of 2000, the row is updated to 3500.
									currentTraffic = TrafficStats
											.getUidRxBytes(networkFlow.getCount())
											+ TrafficStats
													.getUidTxBytes(networkFlow
															.getCount());

									networkFlow.setLastModified(currentTraffic);

									// Rows whose uid reports no positive traffic are left
									// unchanged.
									if (networkFlow.getLastModified() > 0) {
										currentTraffic += cursor.getLong(4);
										networkFlow.setSize(currentTraffic);
										db.execSQL(
												"update netflow set flow=? where packagename=?",
												new Object[] {
														networkFlow.getSize(),
														networkFlow.getPath() });
									}
								}
							}
						} catch (SQLException e) {

						} finally {
							if (cursor != null)
								cursor.close();
							database.close();
						}
					}
				}).start();
			}

		} else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
			// 日期变化时记录当前时间
			// (adding nothing on a new date starts the day's cleaned count at zero)
			CleanStats.addCleanedSize(0);
		}
	}
}
