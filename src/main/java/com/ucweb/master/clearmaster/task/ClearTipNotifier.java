/*
 * Estimates how much a cleanup could free and, when the estimate reaches a threshold, posts a
 * notification that opens MainClearActivity. run() adds the junk total from StorageUtils2, the
 * cleanable memory from MemoryUtil, and the size of files left by clean rules whose packages match
 * no installed app. The leftover part is computed only while external storage is mounted. After
 * posting, it records the time in the preferences given to the constructor.
 */
package com.ucweb.master.clearmaster.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.activity.MainClearActivity;
import com.ucweb.master.clearmaster.model.CleanRule;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.database.SoftDetailDao;
import com.ucweb.master.root2.MemoryUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ClearTipNotifier implements Runnable {

    private final Context context;

    private final SharedPreferences preferences;

    ClearTipNotifier(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public final void run() {
        
        long junkSize = StorageUtils2.totalJunkSize();
        long leftoverSize = 0;
        long cleanableMemory = MemoryUtil.getCleanableSize();
        
        Context ctx = AppContext.getContext();
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	List<ApplicationInfo> installedApps=ctx.getPackageManager().getInstalledApplications(0);
        	ArrayList<CleanRule> rulelist = SoftDetailDao.loadSoftDetails();
        	int installedCount = installedApps.size();
        	int defSize = rulelist.size();
        	// For each rule whose file exists, the inner loop breaks on the first installed app
        	// matching the rule; reaching the last index without a break means no app matches.
        	// With no installed apps, nothing is counted.
        	for (int i=0;i<defSize;i++) {
				File collectionFile = new File(StorageUtils.externalRoot, rulelist.get(i).getFileName());
				if(collectionFile.exists()){
					for(int j=0;j<installedCount;j++) {
						// A comma marks a list, so "a.b,c.d" matches when any part equals the
						// app's package; a single name must equal it whole.
						if (rulelist.get(i).getPackages().contains(",")){
							String[] packages = rulelist.get(i).getPackages().split(",");
							boolean isContainsPackages= false;
							for(String packageName: packages){
								if(packageName.equals(installedApps.get(j).packageName)){
									isContainsPackages=true;
									break;
								}
							}
							
							if(isContainsPackages)
								break;
						}
						else if (rulelist.get(i).getPackages().equals(installedApps.get(j).packageName)) {
							break;
						}
						// No installed package matches the rule: count its leftover files.
						if (j==installedCount -1) {
							int type = -1;
							File tempFile = new File(StorageUtils.externalRoot+rulelist.get(i).getFileName());
							if (tempFile.exists()) {
								type=0;
							}
							if (type==0) {
								JunkItem item  = new JunkItem();
								item.setTag(rulelist.get(i).getDescription());
								item.setNote(rulelist.get(i).getTitle());
								item.setFilePath(StorageUtils.externalRoot+rulelist.get(i).getFileName());
								File xfile = new File(item.getFilePath());
								item.setSize(StorageUtils2.sizeOf(xfile));
								//由于这个获取不到图标信息，所以用这个变量记录包名。
								item.setLabel(rulelist.get(i).getPackages());
								// Adds the size of the rule's file or directory as measured by
								// StorageUtils2.sizeOf.
								leftoverSize+=item.getSize();
							}
						}
					}
				}
			}
        }
        
        
        // Example: 30 MB junk plus 15 MB memory plus 6 MB leftovers gives 51 MB, which passes the
        // 52428800-byte (50 × 1024 × 1024) test below.
        long totalSize = junkSize + cleanableMemory + leftoverSize;
        // 50 MB
        if (totalSize >= 52428800L) {
            Intent intent = new Intent(context, MainClearActivity.class);
            intent.putExtra("from_notify", true);
            // FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and refreshes its
            // extras each time.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
                    .setTicker(context.getString(R.string.depth_file_more_tips)).setWhen(System.currentTimeMillis()).setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.clear_notify_title, FileSizeUtil.format(totalSize, true)))
                    .setContentText(context.getString(R.string.clear_notify_content)).setContentIntent(pendingIntent).build();
            NotificationManager nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 2222 makes a new tip replace one still shown.
            nManager.notify(2222, notification);
        	
        	// The time is stored only when a tip was posted; commit writes it synchronously.
        	preferences.edit().putLong("lastClearTipTime", System.currentTimeMillis()).commit();
        }
    }
    
}
