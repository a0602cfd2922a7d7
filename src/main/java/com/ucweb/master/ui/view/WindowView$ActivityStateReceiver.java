package com.ucweb.master.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WindowView$ActivityStateReceiver extends BroadcastReceiver {
	final WindowView owner;

	public WindowView$ActivityStateReceiver(WindowView _owner) {
		this.owner = _owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.ucweb.master.ACTION_STATE_HOME".equals(action)) {
			for (WindowView object : WindowView.instances) {
				object.onActivityHome();
			}
		} else if ("com.ucweb.master.ACTION_STATE_INNER".equals(action)) {
			for (WindowView object : WindowView.instances) {
				object.onActivityInner();
			}
		} else if ("com.ucweb.master.ACTION_STATE_OTHER".equals(action)) {
			@SuppressWarnings("unused")
			String displayedPackageName = intent.getStringExtra("package");
			@SuppressWarnings("unused")
			String displayedActivityName = intent.getStringExtra("activity");
			for (WindowView object : WindowView.instances) {
				object.onActivityOther();
			}
		}
	}
}
