/*
 * Wraps a styled Dialog around one inflated layout whose parts (icon, message, extra content and
 * up to two buttons) become visible only when a setter fills them. The layout is set as content in
 * the constructor, so setters work before or after show. Touching outside never cancels;
 * makeNotCancelable also stops back-key cancelling, and a cancel listener hears any cancel that
 * remains allowed.
 */
package com.ucweb.master.clearmaster.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.ui.view.ProImageView;

public final class CustomDialog implements View.OnClickListener {
	private Dialog dialog;
	private View view;

	public CustomDialog(Context context) {
		dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setCanceledOnTouchOutside(false);
		view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout_2, null);

		dialog.setContentView(view);
	}

	public final void makeNotCancelable() {
		dialog.setCancelable(false);
	}

	public final void setCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}

	public final void setIcon(Drawable icon) {
		ProImageView dialogIcon = (ProImageView) view.findViewById(R.id.dialog_icon_imageview);
		dialogIcon.setVisibility(View.VISIBLE);
		dialogIcon.setImage(icon);
	}

	public final void setMessage(int messageId) {
		TextView text = (TextView) view.findViewById(R.id.message);
		text.setText(messageId);
		text.setVisibility(View.VISIBLE);
	}

	public final void setMessage(CharSequence message) {
		TextView text = (TextView) view.findViewById(R.id.message);
		text.setText(message);
		text.setVisibility(View.VISIBLE);
	}

	/**
	 * Appends to the layout's container, so repeated calls stack views in call order; the
	 * parameter shadows the field, hence this.view for the root layout.
	 */
	public final void addContentView(View view) {
		LinearLayout viewLayout = (LinearLayout) this.view.findViewById(R.id.view_layout);
		viewLayout.addView(view);
		viewLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Both button setters reveal the shared button panel; a null listener routes clicks to this
	 * class's onClick, which has an empty body, so such a click leaves the dialog open.
	 */
	public final void setCancelButton(View.OnClickListener listener) {
		view.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
		Button button = (Button) view.findViewById(R.id.button1);
		button.setText(R.string.dialog_button_cancel);

		if (listener == null) {
			button.setOnClickListener(this);
		} else {
			button.setOnClickListener(listener);
		}
		button.setVisibility(View.VISIBLE);
	}

	/**
	 * The confirm button is the second button and takes its label from resId, while the cancel
	 * button always uses the first with a fixed label.
	 */
	public final void setConfirmButton(int resId, View.OnClickListener listener) {
		view.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
		Button button = (Button) view.findViewById(R.id.button2);
		button.setText(resId);
		if (listener == null) {
			button.setOnClickListener(this);
		} else {
			button.setOnClickListener(listener);
		}
		button.setVisibility(View.VISIBLE);
	}

	public final void setKeyListener(DialogInterface.OnKeyListener listener) {
		dialog.setOnKeyListener(listener);
	}

	public final void show() {
		dialog.show();
	}

	public final void dismiss() {
		dialog.dismiss();
	}

	@Override
	public final void onClick(View v) {
	}
}
