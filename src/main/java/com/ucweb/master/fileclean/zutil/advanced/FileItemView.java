/*
 * Inflates a list row for one FileItem, and setData binds its name, size, subtitle, icon and check
 * state. Unchecking the box clears the item directly, but checking it first opens a confirmation
 * dialog. Confirm marks the item checked; cancel resets the box without re-entering the listener.
 * The back key is consumed, so the dialog closes only through its buttons.
 */
package com.ucweb.master.fileclean.zutil.advanced;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.CustomDialog;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.root2.ApkInfo;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.OnCheckedChangeListener;
import com.ucweb.master.ui.view.UcCheckBox;
import com.ucweb.ui.view.ProImageView;

public class FileItemView extends FrameLayout {

	/**
	 * Package-private and assigned by setData; checkListener reads it, so checkbox events before
	 * the first setData do nothing.
	 */
	FileItem 	 item;
	private TextView 	 nameView;
	private TextView 	 sizeView;
	private TextView 	 pathView;

	private ProImageView	 iconView;

	UcCheckBox checkBox;
	
	OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(UcCheckBox uc, boolean state) {
			if (null != item) {
				if (state) {
					// The item stays unchecked while the dialog is open; only the confirm button
					// calls setChecked(true).
					final CustomDialog dialog = new CustomDialog(getContext());
					dialog.setIcon(ThemeProvider.getTheme().getDrawable(1481102489));
					dialog.setMessage(R.string.file_item_select_tips);
					dialog.setConfirmButton(R.string.dialog_button_select, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							item.setChecked(true);
						}
					});
					dialog.setCancelButton(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							
							// The listener is detached around setChecked(false), so reverting the
							// box does not call back into onCheckedChanged and reopen the dialog.
							checkBox.setOnCheckStateChangedListener(null);
							checkBox.setChecked(false);
							checkBox.setOnCheckStateChangedListener(checkListener);
						}
					});
					
					dialog.setKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Returning true for BACK consumes that key, so only the two buttons
							// can close the dialog; any other key is passed on.
							return keyCode == KeyEvent.KEYCODE_BACK;
						}
						
					});
					dialog.show();
				} else {
					item.setChecked(state);
				}
			}
		}
	};
	
	public FileItemView(Context context) {
		super(context);
		
		LayoutInflater li = LayoutInflater.from(context);
		View root = li.inflate(R.layout.listview_depth_clear_item, this, true);
		nameView  = (TextView)root.findViewById(R.id.depth_item_name_textview);
		sizeView  = (TextView)root.findViewById(R.id.depth_item_size_textview);
		pathView  = (TextView)root.findViewById(R.id.depth_item_path_textview);
		
		iconView  = (ProImageView)root.findViewById(R.id.depth_item_icon);

		checkBox = (UcCheckBox)root.findViewById(R.id.depth_item_checked_imageview);
		
		// Blocking descendant focus keeps child views such as the checkbox from taking focus, so
		// focus goes to the row itself.
		setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
	}
	
	public void setData(FileItem data) {
		item = data;
		
		// Detaching the listener first means restoring the stored state neither opens the
		// confirmation dialog nor writes back to the item.
		checkBox.setOnCheckStateChangedListener(null);
		checkBox.setChecked(item.checked);
		checkBox.setOnCheckStateChangedListener(checkListener);
		sizeView.setText(FileSizeUtil.formatSize(item.size, true));
		
		Resources res = getResources();		
		
		// Icon and subtitle depend on the item type; type 1 is an APK.
		switch (item.type) {
		case 1: {
			ApkInfo info = item.info;
			
			// An APK with an empty label shows the apk_not_full string, and one without an icon
			// shows the platform default app icon.
			nameView.setText(TextUtils.isEmpty(info.label)
				? res.getString(R.string.apk_not_full) : info.label);
			iconView.setImage(info.icon != null
				? info.icon : res.getDrawable(android.R.drawable.sym_def_app_icon));
			
			// Status values 1 to 4 each pick one subtitle string; any other status leaves whatever
			// text pathView already held from an earlier bind.
			switch (info.status) {
			case 1:
				pathView.setText(res.getString(R.string.installed_apk, ""));
				break;
			case 2:
				pathView.setText(res.getString(R.string.not_installed_apk, ""));
				break;
			case 3:
				pathView.setText(res.getString(R.string.latest_apk, ""));
				break;
			case 4:
				pathView.setText(res.getString(R.string.old_apk, ""));
				break;
			}
			break;
		}
		// Types 2 and 4 put the path into the contain_files string, while types 3, 5, 6 and 7 show
		// the path as is. A type not listed here leaves the name, icon and subtitle unchanged;
		// only the size and check state are updated.
		case 2:
			nameView.setText(item.name);
			iconView.setImage(ThemeProvider.getTheme().getDrawable(1386834374));
			pathView.setText(res.getString(R.string.contain_files, item.path));
			break;
		case 3:
		case 7:
			nameView.setText(item.name);
			iconView.setImage(ThemeProvider.getTheme().getDrawable(1386834374));
			pathView.setText(item.path);
			break;
		case 4:
			nameView.setText(item.name);
			iconView.setImage(ThemeProvider.getTheme().getDrawable(1459852127));
			pathView.setText(res.getString(R.string.contain_files, item.path));
			break;
		case 5:
			nameView.setText(item.name);
			iconView.setImage(ThemeProvider.getTheme().getDrawable(1561133074));
			pathView.setText(item.path);
			break;
		case 6:
			nameView.setText(item.name);			
			iconView.setImage(ThemeProvider.getTheme().getDrawable(1415802917));
			pathView.setText(item.path);
			break;
		}
	}
}
