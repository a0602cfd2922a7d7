/*
 * A started service that looks for leftover files of an app. The start intent's "packageName"
 * extra is handed to a worker thread, which loads that package's clean rules and keeps each rule
 * file that exists under the external storage root, summing their sizes. After one second the
 * handler checks again: if the package is still not installed and the total is above zero, it
 * opens ClearRemainFileActivity with the file list and size. The service stops itself whether or
 * not anything was found.
 */
package com.ucweb.master.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ucweb.base.AppContext;
import com.ucweb.master.activity.ClearRemainFileActivity;
import com.ucweb.master.clearmaster.model.CleanRule;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.database.SoftDetailDao;
import com.ucweb.master.root2.PackageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 搜索已卸载软件残留文件的Service
 */
public class ClearRemainFileService extends Service
{
	/**
	 * Reset to zero at the start of each collection that has rules and increased by the size of
	 * each existing file.
	 */
	long totalSize;
	String packageName;
	/**
	 * Replaced by a new list on each collection that has rules. The delayed message keeps the list
	 * it was given, so a later start does not change it.
	 */
	ArrayList<String> files;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Runs on the thread that created the handler, after the worker thread posts its
			// result.
			switch (msg.what)
			{
			// 没有搜集到残留
			case 0:
				ClearRemainFileService.this.stopSelf();
				break;
			// 延迟检查
			case 1:
				// Runs one second after collection, with what that start collected. The activity is
				// launched only if the package is still absent by then and something was found.
				Object[] data = (Object[]) msg.obj;
				if (!PackageUtils.isInstalled((String) data[0]))
				{
					if ((Long) data[2] > 0)
					{
						Intent i = new Intent(getApplicationContext(), ClearRemainFileActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("size", ((Long) data[2]).longValue());
						i.putStringArrayListExtra("files", (ArrayList<String>) data[1]);
						startActivity(i);
					}
				}
				ClearRemainFileService.this.stopSelf();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		AppContext.init(this);
		if (intent != null)
		{
			this.packageName = intent.getStringExtra("packageName");
			if (this.packageName != null)
			{
				final String name = this.packageName;
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// Locking on the service stops two starts from collecting at the same
						// time, so one run cannot overwrite files and totalSize before the other
						// has packed them into its message.
						synchronized (ClearRemainFileService.this)
						{
							if (collectRemainFiles(name))
							{
								// 延迟1s检查是否安装
								handler.sendMessageDelayed(handler.obtainMessage(1, new Object[] { name, files, totalSize }), 1000);
							}
							else
							{
								handler.sendEmptyMessage(0);
							}
						}
					}
				}).start();
			}
		}
		// The default return lets the system restart the service with a null intent, which the
		// null check above ignores.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 搜索软件残留文件
	 * 
	 * @param packageName
	 *            软件包名
	 * 
	 * @return true 有残留，false 没有残留
	 */
	public final boolean collectRemainFiles(String packageName)
	{
		// A null or empty rule list means no leftovers.
		ArrayList<CleanRule> softDetails = SoftDetailDao.searchSoftDetails(packageName);
		if (softDetails != null && softDetails.size() > 0)
		{
			files = new ArrayList<String>();
			totalSize = 0;
			for (CleanRule sd : softDetails)
			{
				// Rule file names are resolved relative to the external storage root.
				File f = new File(StorageUtils.externalRoot, sd.getFileName());
				if (f.exists())
				{
					files.add(f.getAbsolutePath());
					totalSize += StorageUtils.sizeOf(f.getAbsolutePath());
				}
			}
			// Returns true only if at least one rule file exists; rules whose files are all gone
			// give false.
			if (files != null && files.size() > 0)
			{
				return true;
			}
		}
		return false;
	}
}
