/*
 * Shows a confirmation dialog offering to delete a list of files and a total size, both taken from
 * the launching intent. Confirming deletes the files, with root flags when the device is rooted,
 * shows the freed size in a toast and closes the activity. Cancelling the dialog also closes it. A
 * Flurry session spans each onStart/onStop pair.
 */
package com.ucweb.master.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.AppContext;
import com.ucweb.flurry.FlurrySession;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.CustomDialog;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.root.RootManager;
import com.ucweb.master.ui.theme.DefaultTheme;
import com.ucweb.master.ui.theme.ThemeProvider;

import java.util.ArrayList;

public class ClearRemainFileActivity extends Activity {
	
	long totalSize;
	ArrayList<String> files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras may be absent. Then files is null and totalSize falls back to 0.
		files = getIntent().getStringArrayListExtra("files");
		totalSize = getIntent().getLongExtra("size", 0);
		// AppContext and Flurry are set up before the dialog and before onStart. onStart opens a
		// Flurry session that depends on this setup.
		AppContext.init(this);
		FlurrySession.init();
		ThemeProvider.getTheme().setDelegate(DefaultTheme.INSTANCE);
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setIcon(ThemeProvider.getTheme().getDrawable(1607638055));
		dialog.setMessage(getString(R.string.depth_file_clear_tips,FileSizeUtil.formatSize(totalSize,true)));
		dialog.setCancelButton(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		dialog.setConfirmButton(R.string.quick_clear_button,new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// With no file list nothing is deleted, but the toast still reports totalSize.
				if (files != null) {
					boolean rooted = RootManager.isRooted();
					// The rooted flag is passed for both flag arguments, so deletion uses root
					// only on rooted devices.
					StorageUtils.deleteFiles(files, rooted, rooted);
				}
				Toast.makeText(
						ClearRemainFileActivity.this,
						getString(R.string.clear_end_tips,FileSizeUtil.formatSize(totalSize,true)),
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				finish();
			}});
		
		// Cancelling the dialog, for example by touching outside it, closes the whole activity
		// rather than leaving an empty screen.
		dialog.setCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				finish();
			}});
		dialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The event is logged on every start, so returning to the activity counts again.
		FlurrySession.startSession(this);
		FlurryAgent.logEvent("remainfile.clean");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ending the session also logs background info and schedules the background alarm when
		// none is pending.
		FlurrySession.endSession(this);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// Back is consumed here and does nothing, so the activity closes only through the dialog's
		// buttons or its cancel callback.
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode,event);
			break;
		}
		return ret;
	}
}
