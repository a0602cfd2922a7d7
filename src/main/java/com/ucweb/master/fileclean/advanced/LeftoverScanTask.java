/*
 * Finds folders on external storage whose apps are not installed and turns each into a type 6 item
 * in the owner's residualGroup. onPreExecute loads the folder rules from SoftDetailDao;
 * doInBackground checks each rule's folder against the installed package list and the FolderDao
 * whitelist, publishing each rule's folder name as progress. Additions to residualGroup happen
 * under its lock, which stopScan also holds while cancelling. On normal completion the owner
 * collects its groups and dispatches event 3.
 */
package com.ucweb.master.fileclean.advanced;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Environment;

import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.clearmaster.model.CleanRule;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.database.FolderDao;
import com.ucweb.master.database.SoftDetailDao;
import com.ucweb.master.fileclean.zutil.advanced.FileItem;
import com.ucweb.master.root2.LocaleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class LeftoverScanTask extends AsyncTask<Object, CleanRule, Object> {
    private ArrayList<CleanRule> appDirs;

    final AdvancedCleaner owner;

    @Override
    protected final Object doInBackground(Object... params) {
        // Without mounted external storage nothing is checked, and onPostExecute still collects
        // the groups from the first phase.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final List<ApplicationInfo> installedPkgs =
                    AppContext.getPackageManager().getInstalledApplications(0);

            // Makes sure a LocaleHelper instance is registered before the locale is queried.
            InstanceRegistry.getOrCreate(LocaleHelper.class);
            final boolean chinese = LocaleHelper.isChinese();
            for (CleanRule appDir : appDirs) {
                if (isCancelled()) {
                    break;
                }

                // Progress is published for every rule, whether or not its folder exists, so the
                // shown name follows each check.
                publishProgress(new CleanRule[] { appDir });

                final String path = StorageUtils.externalRoot + appDir.getFileName();
                final File file = new File(path);
                if (file.exists()) {
                    // A folder is reported only if none of its rule's packages is installed and it
                    // is not in the FolderDao list.
                    if (!matchesInstalledApp(appDir, installedPkgs) && !isCancelled()) {
                        if (!FolderDao.getInstance().containsFolder(path)) {
                            // Chinese locales get the rule's description as the item name, others
                            // its title.
                            final FileItem item = new FileItem(chinese ?
                                    appDir.getDescription() : appDir.getTitle());
                            item.type = 6;
                            item.path = file.getAbsolutePath();
                            item.size = StorageUtils.sizeOf(item.path);
                            // stopScan cancels under the same lock, so nothing is added once the
                            // groups are being collected.
                            synchronized (owner.residualGroup) {
                                // Checked again inside the lock, since stopScan may have cancelled
                                // while the folder size was being computed.
                                if (!isCancelled()) {
                                    owner.totalSize += item.size;
                                    item.setListener(owner.sizeListener);
                                    owner.residualGroup.addItem(item);
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected final void onProgressUpdate(CleanRule... values) {
        final CleanRule[] rules = values;
        if (rules != null && rules.length > 0) {
            owner.currentName = rules[0].getFileName();
            owner.dispatchEvent(2);
        }
    }

    @Override
    protected final void onPreExecute() {
        appDirs = SoftDetailDao.loadSoftDetails();
        owner.status = 8;
    }

    @Override
    protected final void onPostExecute(Object result) {
        owner.collectGroups();
        owner.dispatchEvent(3);
    }

    /**
     * Returns true when any comma-separated package of the rule is installed; e.g. "com.a,com.b"
     * matches if either is among installedPkgs. Cancelling ends the search with false, and the
     * caller's isCancelled check then keeps the folder out.
     */
    private boolean matchesInstalledApp(CleanRule appDir, List<ApplicationInfo> installedPkgs) {
        final String packagesString = appDir.getPackages();

        final String[] split = packagesString.split(",");
        if (split != null && split.length != 0) {
            for (ApplicationInfo applicationInfo : installedPkgs) {
                if (isCancelled()) {
                    break;
                }

                for (String packageString : split) {
                    if (packageString.equals(applicationInfo.packageName)) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    LeftoverScanTask(AdvancedCleaner owner) {
        super();
        this.owner = owner;
    }
}
