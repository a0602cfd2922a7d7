/*
 * Deletes every file in the owner's items list in the background, one by one, checking for
 * cancellation before each file. Each deletion is published so the UI thread can raise the owner's
 * status, add the item's size to CleanStats and dispatch event 7; event 8 is dispatched when the
 * task finishes.
 */
package com.ucweb.master.fileclean.advanced;

import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.fileclean.zutil.advanced.FileItem;
import com.ucweb.master.root.RootManager;

final class DeleteTask extends BackgroundTask<Object, FileItem, Object> {
    final AdvancedCleaner owner;

    @Override
    protected final Object doInBackground() {
        // Root is checked once for the whole run, not per file.
        final boolean useRoot = RootManager.isRooted();
        for (FileItem item : owner.items) {
            if (isCancelled()) {
                break;
            }
            StorageUtils.deleteFile(item.path, useRoot, useRoot);
            publishProgress(new FileItem[] { item });
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(FileItem... values) {
        final FileItem[] items = values;
        if (items != null && items.length > 0) {
            owner.status++;
            CleanStats.addCleanedSize(items[0].size);
            owner.dispatchEvent(7);
        }
    }

    @Override
    protected final void onPostExecute() {
        owner.dispatchEvent(8);
    }

    DeleteTask(AdvancedCleaner owner) {
        super();
        this.owner = owner;
    }
}
