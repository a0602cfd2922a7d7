/*
 * Restores a JunkItem off the main thread while a progress dialog is shown. onPreExecute shows the
 * dialog, doInBackground runs restore and turns its boolean into 1 or 0, and onPostExecute, back
 * on the main thread, closes the dialog and either removes the item from the adapter with a
 * success toast or shows a failure toast. restore mounts /system/app/ read-write, copies the data
 * file there when it exists, runs the install command, mounts the folder read-only again, and on
 * success deletes the item's path.
 */
package com.ucweb.master.ui.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.IosProgressDialog;
import com.ucweb.master.clearmaster.model.JunkItem;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.root2.RootShell;

import java.io.File;

final class RestoreTask extends AsyncTask<Void, String, Integer> {
    private JunkItem app;
    private IosProgressDialog progressDialog;
    final RecycleAdapter adapter;

    public RestoreTask(RecycleAdapter recycleAdapter, JunkItem app) {
        adapter = recycleAdapter;
        this.app = app;
        // The dialog is built from the adapter's context when the task is created.
        progressDialog = new IosProgressDialog(recycleAdapter.context,
                R.string.recyle_restore_app_loading);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // 1 means success and 0 failure; onPostExecute tests for 1.
        return restore(app) ? 1 : 0;
    }

    /**
     * 还原系统应用
     * 
     * @param app 要还原的应用
     * @return 是否还原成功
     */
    private boolean restore(JunkItem app) {
        String appFilePath = app.getFilePath();
        boolean remounted = RootShell.remount("/system/app/", "rw"); // 读写模式挂载
        // If the read-write mount fails, nothing is copied or installed.
        if (!remounted) {
            return false;
        }

        String appDataPath = app.getDataPath();
        File appDataFile = new File(appDataPath);
        boolean localRemounted;
        // The copy only happens when the data path exists; a missing data file does not by itself
        // fail the restore.
        if (appDataFile.exists()) {
            localRemounted = RootShell.copyFile(appDataPath, "/system/app/",
                    true);
            localRemounted &= remounted;
        } else {
            localRemounted = remounted;
        }

        // The file path is single-quoted, so spaces or shell characters stay part of one argument.
        String cmd = "uctool install " + shellQuote(appFilePath) + " /system/app/";
        boolean installed = RootShell.execShell(cmd) & localRemounted;
        // The read-only mount runs whether or not the install worked, and its result is not
        // checked.
        RootShell.remount("/system/app/", "ro"); // 只读挂载
        int result = 0;
        if (installed) {
            result = 1;
        }
        if (result == 1) {
            // The item's path is deleted only after a successful install, so a failed restore
            // keeps the file.
            StorageUtils.deleteFile(app.getPath(), true, false);
        }
        return installed;
    }

    private static String shellQuote(String arg) {
        // Each ' becomes '\'' (close quote, escaped quote, reopen); for example it's becomes
        // 'it'\''s'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.cancel();
        if (result == 1) {
            adapter.apps.remove(app);
            adapter.notifyDataSetChanged();
            Toast.makeText(AppContext.getContext(),
                    R.string.recyle_restore_app_succeed, Toast.LENGTH_SHORT)
                    .show();
            // The list is swapped for the empty text only when the last item is gone and both
            // views were set on the adapter.
            if(adapter.apps.size() == 0 && adapter.listView != null && adapter.emptyView != null) {
            	adapter.listView.setVisibility(View.GONE);
            	adapter.emptyView.setText(R.string.recyle_not_scan_app);
            	adapter.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(AppContext.getContext(),
                    R.string.recyle_restore_app_failed, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
