/*
 * Renders one row of the folder tree as a themed icon, the item name and a checkbox. bind fills
 * the row from a FileItem and colors names that start with a dot in the secondary text color. The
 * checkbox appears only while the owning widget reports it is not at the root. In that case the
 * checkbox also carries the bound item as its tag, and isEnabled reads that tag so a checked item
 * reports its row as disabled.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.ui.view.ProImageView;

final class FileItemView2 extends LinearLayout {

	private TextView nameView;
	private UcCheckBox checkBox;
	private ProImageView iconView;
	final FileMgrWidget owner;

	public FileItemView2(FileMgrWidget fileMgrWidget, Context context) {
		super(context);
		owner = fileMgrWidget;
		View view = owner.inflater.inflate(R.layout.filemanager_item_view, this);

		nameView = (TextView) view.findViewById(R.id.file_name);
		checkBox = (UcCheckBox) view.findViewById(R.id.item_checkbox);
		iconView = (ProImageView) view.findViewById(R.id.file_item_icon);

		Drawable drawable = ThemeProvider.getTheme().getDrawable(1415802917);
		iconView.setImage(drawable);

		// 393216 == ViewGroup.FOCUS_BLOCK_DESCENDANTS
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}


	public final void bind(FileItem fileItem) {
		// Skipping null or unnamed items leaves a recycled row showing whatever it was last bound
		// to.
		if (fileItem == null || TextUtils.isEmpty(fileItem.getName())) {
			return;
		}

		nameView.setText(fileItem.getName());
		if (fileItem.getName().startsWith(".")) {
			nameView.setTextColor(getResources().getColor(R.color.secondary_textcolor));
		} else {
			nameView.setTextColor(getResources().getColor(R.color.text_panel_item_title));
		}

		if (owner.isNotRoot) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setTag(fileItem);
			// The listener is detached before setChecked so that restoring the stored state during
			// binding is not reported to the owner's checkListener as a user toggle.
			checkBox.setOnCheckStateChangedListener(null);
			checkBox.setChecked(fileItem.isChecked());
			checkBox.setOnCheckStateChangedListener(owner.checkListener);
		} else {
			checkBox.setVisibility(View.GONE);
		}

		boolean checked = fileItem.isChecked();
		int states[][];
		// A checked item pairs the pressed color with state_enabled and an unchecked one with
		// state_pressed, so only unchecked rows tie the color to touches.
		if (checked) {
			states = new int[1][];
			states[0] = (new int[] {
					android.R.attr.state_enabled
			});
		} else {
			states = new int[1][];
			states[0] = (new int[] {
					android.R.attr.state_pressed
			});
		}

		Drawable drawable = FileMgrWidget.createStateListDrawable(new Drawable[] {
			new ColorDrawable(getResources().getColor(R.color.button_pressed_default))
		}, states);
		setBackgroundDrawable(drawable);
	}

	@Override
	public final boolean isEnabled() {
		// The tag is set only in bind while the checkbox is visible; with no tag, the ordinary
		// enabled flag decides.
		FileItem fileItem = (FileItem) checkBox.getTag();
		return fileItem != null ? !fileItem.isChecked() : super.isEnabled();
	}
}
