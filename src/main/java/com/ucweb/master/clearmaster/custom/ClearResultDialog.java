/*
 * Shows a cleaning-result popup: the caller fills four tip lines with setResultTips, then show
 * attaches the inflated layout to a styled Dialog and displays it. Tapping anywhere on the layout
 * opens MainClearActivity in a new task and finishes the host activity. dismiss and cancel act
 * only while the dialog is showing, and a cancel listener set beforehand runs on cancel.
 */
package com.ucweb.master.clearmaster.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.activity.MainClearActivity;

public final class ClearResultDialog implements View.OnClickListener {
	private Dialog dialog;
	private View view;
	Activity activity;

	/**
	 * The layout is inflated here but attached as content only in show, so setResultTips can fill
	 * it first.
	 */
	public ClearResultDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.custom_dialog);
		view = View.inflate(activity, R.layout.clear_result_dialog, null);
		this.activity = activity;
	}

	public final void setCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}

	public final View getView() {
		return view;
	}

	/**
	 * A count of zero puts two fixed strings in tips 1 and 2 and hides tips 3 and 4; any other
	 * count, say 5, formats 5, memory and javaMemory into tips 1 to 3 and shows tip 4.
	 */
	public final void setResultTips(int processCount, String memory, String javaMemory) {
		TextView tip1 = (TextView) view.findViewById(R.id.clear_result_tip_1);
		TextView tip2 = (TextView) view.findViewById(R.id.clear_result_tip_2);
		TextView tip3 = (TextView) view.findViewById(R.id.clear_result_tip_3);
		TextView tip4 = (TextView) view.findViewById(R.id.clear_result_tip_4);

		if (processCount == 0) {
			tip1.setText(R.string.clear_result_tip_5);
			tip2.setText(R.string.clear_result_tip_6);
			tip3.setVisibility(View.GONE);
			tip4.setVisibility(View.GONE);
		} else {
			tip1.setText(activity.getString(R.string.clear_result_tip_1, processCount));
			tip2.setText(activity.getString(R.string.clear_result_tip_2, memory));
			tip3.setText(activity.getString(R.string.clear_result_tip_3, javaMemory));
			
			tip4.setVisibility(View.VISIBLE);
		}

	}

	public final void show() {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MainClearActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				activity.finish();
				dismiss();
			}
		});
		dialog.setContentView(view);
		// Any Throwable from show is swallowed, so this call never throws and the dialog just
		// stays hidden.
		try {
			dialog.show();
		} catch (Throwable e) {
			return;
		}
	}

	public final void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public final void cancel() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	@Override
	public final void onClick(View v) {
		dismiss();
	}
}
