/*
 * Shows a confirmation dialog that offers to delete leftover files, whose paths and combined size
 * arrive as the "files" and "size" intent extras. Confirming hands the list to CacheFileDeleter,
 * shows a toast with the formatted size and finishes; cancelling the dialog also finishes. The
 * back key is consumed at the activity level, and a Flurry session runs from onStart to onStop.
 */
package com.uc.master.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.com.valrerix.android.clearmaster.custom.CleanConfirmDialog;
import cn.com.valrerix.android.clearmaster.util.CacheFileDeleter;
import cn.com.valrerix.android.clearmaster.util.FileSizeFormatter;

import com.flurry.android.FlurryAgent;
import com.uc.master.config.CleanConfig;
import com.ucweb.flurry.FlurryHelper;
import com.ucweb.master.R;

import java.util.ArrayList;

public class ClearRemainFileActivity extends Activity {
  ArrayList<String> remainFiles;
  long totalSize;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    remainFiles = getIntent().getStringArrayListExtra("files");
    // Defaults to 0 when the extra is absent; it is only formatted for the message and toast and
    // is never recomputed from the files.
    totalSize = getIntent().getLongExtra("size", 0);
    final CleanConfirmDialog dialog = new CleanConfirmDialog(this);
    dialog.setIcon(R.drawable.dialog_icon_tips);
    dialog.initView();

    dialog.setMessage(getString(R.string.depth_file_clear_tips,
        FileSizeFormatter.format(totalSize, true)));

    dialog.setOnCloseListener(new View.OnClickListener() {

      @Override
      public final void onClick(View arg0) {
        // Only dismisses the dialog; this listener does not call finish itself.
        dialog.dismiss();
      }
    });
    dialog.setPositiveButton(R.string.quick_clear_button, new View.OnClickListener() {

      @Override
      public final void onClick(View v) {
        // Without a "files" extra nothing is deleted, but the toast still reports totalSize.
        if (remainFiles != null) {
          // The same CleanConfig flag is passed as both boolean arguments of delete.
          boolean run_by_cmd = CleanConfig.isEnabled();
          CacheFileDeleter.delete(remainFiles, run_by_cmd, run_by_cmd);
        }
        Toast
            .makeText(
                ClearRemainFileActivity.this,
                ClearRemainFileActivity.this.getString(R.string.clear_end_tips,
                    FileSizeFormatter.format(totalSize, true)), Toast.LENGTH_SHORT)
            .show();
        dialog.dismiss();
        finish();
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        finish();
      }
    });

    dialog.show();
  }

  @Override
  protected void onStart() {
    super.onStart();
    FlurryHelper.startSession(this);
    FlurryAgent.logEvent("remainfile.clean");
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryHelper.endSession(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Returning true consumes the back key, so pressing back here does not finish the
        // activity.
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }
}
