/*
 * Keeps one StartUpCheckTask running while the screen is on and the app itself is not in the
 * foreground. onCreate and each screen-on broadcast start the task if the static taskRunning flag
 * is false and the top task belongs to another package. Screen-off and onDestroy cancel it and
 * clear the flag. BootReceiver reads taskRunning before starting this service.
 */
package com.ucweb.master.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;

import java.util.List;

/**
 * 屏幕点亮时启动检测任务、锁屏时停止检测任务的Service
 * 
 */
public class ReadStartUpService extends Service {

	public boolean paused;
	/**
	 * Static so BootReceiver can read it without an instance. It is true from task launch until
	 * screen-off or destroy.
	 */
	public static boolean taskRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
		if (!taskRunning) {// 检测任务未运行时
			// When the app is in the foreground, no task starts and taskRunning stays false, so
			// the next screen-on tries again.
			if (this.getPackageName().equals(getTopPackageName())) {// 应用自身在前台时不启动
				return;
			}
			paused = false;// 变为有效状态
			taskRunning = true;// 设置任务运行状态
			checkTask = new StartUpCheckTask(this);
			// THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks rather than queuing it
			// on the serial default executor.
			checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}
	
	StartUpCheckTask checkTask;

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (Intent.ACTION_SCREEN_ON.equals(action)) {// 屏幕点亮的时候
				 if (!taskRunning) {// 检测任务未运行时
					 if (getPackageName().equals(getTopPackageName())) {// 应用自身在前台时不启动
						 return;
					   }
					paused = false;// 变为有效状态
					taskRunning = true;// 设置任务运行状态
					checkTask = new StartUpCheckTask(ReadStartUpService.this);
					checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 当手机锁屏的时候
				paused = true;// 变为无效状态
				taskRunning = false;// 设置任务运行状态
				if (checkTask != null) {
					// cancel(true) also interrupts the task's thread if it is running.
					checkTask.cancel(true);
					checkTask = null;
				}
			}

		}

	};

	String lastPackageName = "";
	private ActivityManager activityManager;
	
	
	final String getTopPackageName(){
     if(activityManager == null) {
			activityManager = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		// Asks for at most one task, the most recent. An empty result gives "", which never equals
		// the package name.
		List<ActivityManager.RunningTaskInfo> runingAppProcesses = activityManager.getRunningTasks(1);	        
		return runingAppProcesses.size() > 0 
				 ? runingAppProcesses.get(0).topActivity.getPackageName() : "";
		
	}

	// 获取本应用进程的pid，找不到时返回-1
	static int getMyPid(ReadStartUpService service) {
		for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) service
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			// Only a process named exactly as the package matches; processes with a name suffix
			// are skipped.
			if (info.processName.equals(service.getPackageName())) {
				return info.pid;
			}
		}
		return -1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate, which the service registers on every
		// creation.
		unregisterReceiver(screenReceiver);
		paused = true;
		taskRunning = false;
		if (checkTask != null) {
			checkTask.cancel(true);
			checkTask = null;
		}
	}

	

}
