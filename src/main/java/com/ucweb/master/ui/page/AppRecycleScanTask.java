/*
 * Scans the clean directory from StorageConstants for APK files in the background and feeds
 * matching ones to AppRecyclePage's list as they are found. doInBackground passes each top-level
 * entry to the recursive scanFiles and checks for cancellation between entries. Each APK whose
 * parsed status is 2 or 3 becomes a published JunkItem, which onProgressUpdate appends to
 * page.apps before refreshing page.adapter. When the scan ends, onPostExecute shows the page's
 * empty view if page.apps is still empty.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.clearmaster.task.StorageConstants;
import com.ucweb.master.root2.ApkInfo;
import com.ucweb.master.root2.ApkUtils;
import com.ucweb.master.task.CallbackAsyncTask;

import java.io.File;

final class AppRecycleScanTask extends CallbackAsyncTask
{
    final AppRecyclePage page;
    
    @Override
    protected final Object doInBackground(Object ... params)
    {
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // scanned.
        File[] files = new File(StorageConstants.cleanDirectory).listFiles();
        
        if(files != null)
        {
            int index = 0;
            
            while(true)
            {
                if(index >= files.length)
                {
                    break;
                }
                
                // Cancellation is checked only between top-level entries, so a subtree already
                // entered is scanned to its end.
                if(this.isCancelled())
                {
                    break;
                }
                
                File file = files[index];
                this.scanFiles(file, 0);
                ++index;
            }
        }
        
        return null;
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        if(this.page.apps != null && this.page.apps.size() == 0)
        {
            this.page.emptyView.setText(R.string.recyle_not_scan_app);
            this.page.showEmptyView();
        }
    }
    
    @Override
    protected final void onProgressUpdate(Object ... values)
    {
        // The cast holds because publishProgress receives a JunkItem[] directly, so the varargs
        // array keeps that runtime type.
        JunkItem[] items = (JunkItem[])values;
        
        if(items[0] != null)
        {
            this.page.apps.add(items[0]);
            this.page.adapter.notifyDataSetChanged();
        }
    }
    
    private AppRecycleScanTask(AppRecyclePage page) {
        super();
        this.page = page;
    }
    
    /**
     * The byte argument is ignored. This is the constructor reachable from elsewhere in the
     * package.
     */
    AppRecycleScanTask(AppRecyclePage page, byte unused) {
        this(page);
    }
    
    private void scanFiles(File file, int depth)
    {
        // A hidden file fails this test and falls to the directory branch. There listFiles returns
        // null for a non-directory, so the file is skipped.
        if(file.isFile() && !file.isHidden()) {
            String name = file.getName();
            
            if(name != null && name.length() != 0) {
                if(ApkUtils.isApk(file)) {
                    JunkItem item = new JunkItem();
                    item.setPackageName(name);
                    item.setFilePath(file.getAbsolutePath());
                    ApkInfo info = ApkUtils.parseApk(file);
                    item.setIcon(info.icon);
                    item.setPackageName(info.label);
                    item.setPath(file.getAbsolutePath());
                    item.setSize(file.length());
                    item.setStatus(info.status);
                    
                    // Only statuses 2 and 3 are published, remapped to 4 and 2 with a matching
                    // summary string. Any other status drops the APK.
                    switch(item.getStatus()) {
                    case 2:
                        item.setStatus(4);
                        item.setSummary(this.page.getResources().getString(R.string.app_not_install_tip));
                        // The data path is the APK path with ".apk" replaced by ".odex", e.g.
                        // /x/a.apk gives /x/a.odex. replace changes every occurrence, not only the
                        // suffix.
                        item.setDataPath(item.getFilePath().replace(".apk", ".odex"));
                        this.publishProgress(new JunkItem[] {
                            item
                        });
                        break;
                    case 3:
                        item.setStatus(2);
                        item.setSummary(this.page.getResources().getString(R.string.app_install_version_hight_tip));
                        item.setDataPath(item.getFilePath().replace(".apk", ".odex"));
                        this.publishProgress(new JunkItem[] {
                            item
                        });
                    default:
                    }
                }
            }
        } else if(depth != 3) {
            // directories are followed down to a depth of three
            File[] children = file.listFiles();
            
            // Depth is 0 for top-level entries. For clean/a/b/c/y.apk, a is 0 and y is 3, so y is
            // scanned. A directory at depth 3 is never opened, so clean/a/b/c/d/z.apk is not
            // scanned.
            if(children != null && children.length != 0) {
                int count = children.length;
                
                for(int index = 0; index < count; ++index) {
                    this.scanFiles(children[index], depth + 1);
                }
            }
        }
    }
}
