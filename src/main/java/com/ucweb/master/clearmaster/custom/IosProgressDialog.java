/*
 * A ProgressDialog that shows its own layout, with a message resolved from a string resource at
 * construction, and that swallows the back and search keys so they cannot dismiss it.
 */
package com.ucweb.master.clearmaster.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ucweb.master.R;

public final class IosProgressDialog extends ProgressDialog {
	private String message = null;
	private TextView messageView;

	public IosProgressDialog(final Context ui, final int messageId) {
		super(ui);
		message = ui.getString(messageId);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ios_progress_dialog);
		messageView = (TextView) findViewById(R.id.ios_progress_msg);

		if (message != null) {
			messageView.setText(message);
		}
	}

	@Override
	public final boolean dispatchKeyEvent(final KeyEvent event) {
		final int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public final void setMessage(final CharSequence message) {
		super.setMessage(message);

		// Looks the view up again on each call rather than relying on the field; a null message
		// leaves the shown text unchanged.
		if (message != null) {
			messageView = (TextView) findViewById(R.id.ios_progress_msg);
			messageView.setText(message);
		}
	}
}
