/*
 * Cleans memory as soon as it is created. It samples available memory, kills background apps and
 * adds the freed bytes to the running total, then shows the app count, the freed size and the
 * measured gain. Cancelling the dialog finishes the activity.
 */
package com.ucweb.master.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ucweb.base.AppContext;
import com.ucweb.master.clearmaster.custom.ClearResultDialog;
import com.ucweb.master.clearmaster.model.SizeRecord;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.root2.MemoryUtil;

/**
 * One-tap clean from the desktop shortcut, the widget and the bubble's long press: stops the
 * background apps and shows what was freed.
 */
public class ClearShortcutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the helpers below, which reach the context through AppContext.
        AppContext.init(this);
        long available = MemoryUtil.getAvailableMemory();
        SizeRecord freed = MemoryUtil.killBackgroundApps();
        CleanStats.addCleanedSize(freed.getBytes());
        ClearResultDialog dialog = new ClearResultDialog(this);
        // The gain is clamped at zero: 300 MB before and 290 MB after shows 0 rather than a
        // negative size.
        dialog.setResultTips(freed.getCount(), FileSizeUtil.formatSize(freed.getBytes(), true),
                FileSizeUtil.formatSize(Math.max(0, MemoryUtil.getAvailableMemory() - available), true));
        dialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
