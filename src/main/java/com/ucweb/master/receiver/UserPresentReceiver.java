/*
 * Handles three broadcasts. When the user unlocks the device it starts ClearMasterTask and records
 * the time. When a download finishes successfully it opens the file with the package installer.
 * When a download notification is clicked it opens the system downloads list. One shared static
 * instance is registered at runtime for the user-present action only, and a static flag turns
 * repeated register or unregister calls into no-ops.
 */
package com.ucweb.master.receiver;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.clearmaster.task.ClearMasterTask;

import java.io.File;

public class UserPresentReceiver extends BroadcastReceiver {
    private static String TAG = BroadcastReceiver.class.getSimpleName();
    /**
     * Register and unregister both use this one instance, so unregister removes exactly the
     * receiver that register added.
     */
    private static BroadcastReceiver sReceiver = new UserPresentReceiver();
    private static boolean registered = false;

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        if(context == null || intent == null){
        	return;
        }
        AppContext.init(context);
        
        final String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_USER_PRESENT)) {
            InstanceRegistry.getOrCreate(ClearMasterTask.class).start();
            ClearMasterTask.setLastUserPresentTime(System.currentTimeMillis());
        }
        if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
        	DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        	long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        	DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(id);
			Cursor c = downloadManager.query(query);
			// When no row matches the id, moveToFirst is false and nothing is launched, but the
			// cursor is still closed below.
			if(c.moveToFirst()){
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
					// Hand the downloaded package over to the installer
					if(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME) >= 0){
						// Reached only when the local-filename column exists, since getColumnIndex
						// returns -1 otherwise; the path becomes a file URI typed as an APK for
						// ACTION_VIEW.
						String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
						Uri mUri = Uri.fromFile(new File(filePath));
						Intent installIntent = new Intent(android.content.Intent.ACTION_VIEW);
						// NEW_TASK is required because the activity is started from a receiver's
						// context, not from an Activity.
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installIntent.setDataAndType(mUri, "application/vnd.android.package-archive");
						context.startActivity(installIntent);
					}
				}
			}
			c.close();
        }
        if(action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
			Intent downloadIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
			downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(downloadIntent);
        }
    }

    /**
     * Registers the shared instance for ACTION_USER_PRESENT once; later calls while the flag is
     * set do nothing.
     */
    public static void register(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(sReceiver, filter);
            registered = true;
        }
    }


    /**
     * Acts only after a matching register, because unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public static void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(sReceiver);
            registered = false;
        }
    }
}
