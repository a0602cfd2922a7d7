/*
 * Looks up the leftover files recorded for the package named in the start intent and, if that
 * package is no longer installed, opens ClearRemainFileActivity with the list. A worker thread
 * runs loadRemainFiles, which keeps only recorded paths that exist under CacheFileDeleter.rootPath
 * and sums their sizes. It then posts the result to the main-thread handler. The handler stops the
 * service when nothing was found or the package is still installed. Otherwise it starts the
 * activity with the paths and total size, then stops the service.
 */
package com.uc.master.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.com.valrerix.android.clearmaster.db.RemainFileDao;
import cn.com.valrerix.android.clearmaster.model.RemainFileInfo;
import cn.com.valrerix.android.clearmaster.util.CacheFileDeleter;

import com.uc.master.activity.ClearRemainFileActivity;
import com.uc.master.util.AppActions;

import java.io.File;
import java.util.ArrayList;

/**
 * 加载残留文件的后台Service
 * 
 */
public class ClearRemainFileService extends Service {

	/**
	 * Each start overwrites this; each worker and its message use the name captured at start.
	 */
	String packageName;
	/**
	 * Replaced by a new list on each lookup that finds records, so a message already sent keeps
	 * its own list.
	 */
	ArrayList<String> remainFiles;
	long totalSize;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			packageName = intent.getStringExtra("packageName");
			if (packageName != null) {
				final String name = packageName;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Locking the service means one load at a time, since loadRemainFiles
						// writes the shared remainFiles and totalSize. The message captures the
						// list and a boxed copy of totalSize before the lock is released.
						synchronized (ClearRemainFileService.this) {
							if (loadRemainFiles(name)) {
								// The install check in the handler runs at least one second after
								// loading finishes.
								handler.sendMessageDelayed(handler.obtainMessage(1,
										new Object[] { name, remainFiles, totalSize }), 1000);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}
				}).start();

			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopSelf();
				break;
			case 1:
				// While the package is still installed, this stops the service without
				// opening the activity.
				Object[] data = (Object[]) msg.obj;
				// The data array holds the package name at index 0, the path list at index 1 and
				// the total size as a Long at index 2.
				if (AppActions.isInstalled((String) data[0])) {
					stopSelf();
					return;
				} else {
					Intent intent = new Intent(getApplicationContext(),
							ClearRemainFileActivity.class);
					// NEW_TASK is needed to start an activity from a service context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("size", ((Long) data[2]).longValue());
					intent.putStringArrayListExtra("files",
							(ArrayList<String>) data[1]);
					startActivity(intent);
					stopSelf();
					return;
				}
			}
		}
	};

	/**
	 * 获取残余文件
	 * 
	 * @param packageName
	 *            应用包名
	 * @return 是否存在残留文件
	 */
	public final boolean loadRemainFiles(String packageName) {

		// Returns false with the fields untouched when the DAO gives null or an empty list. For
		// example, three records with only one existing file of 4096 bytes give a one-path list,
		// totalSize 4096, and true.
		ArrayList<RemainFileInfo> tempList = RemainFileDao
				.getRemainFiles(packageName);
		if (tempList != null && tempList.size() > 0) {
			remainFiles = new ArrayList<String>();
			totalSize = 0;
			for (RemainFileInfo onfit : tempList) {
				File file = new File(CacheFileDeleter.rootPath, onfit.getPath());
				if (file.exists()) {
					// 残留文件路径
					remainFiles.add(file.getAbsolutePath());
					// 计算大小
					totalSize += CacheFileDeleter.getFileSize(file);
				}
			}
			// If records exist but none of the files do, the fields are already reset, yet false
			// is returned.
			if (remainFiles != null && remainFiles.size() > 0) {
				return true;
			}
		}
		return false;
	}

}
