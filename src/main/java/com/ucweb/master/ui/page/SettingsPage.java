/*
 * A settings screen built in code: a title bar stacked over an inflated layout, whose checkboxes
 * and seek bars are loaded from and written back to the "QuickSettings" preferences. Two shared
 * listeners tell their views apart by id and commit each change at once. The shake-cache checkbox
 * also starts or stops ShakeClearService and enables or disables the three shake controls with it.
 * Row clicks toggle their checkbox or push MainScene onto the PageScenePages stack, and the back
 * button pops that stack.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.main.PageScenePages;
import com.ucweb.master.main.MainScene;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.CustomDialog;
import com.ucweb.master.clearmaster.task.ShortcutUtils;
import com.ucweb.master.clearmaster.task.StorageConstants;
import com.ucweb.master.service.ShakeClearService;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.PageTopContainer;

public class SettingsPage extends SceneViewBase {

	private LinearLayout rootLayout;
	private PageTopContainer topContainer;

	private SharedPreferences prefs;
	/**
	 * One editor is shared by both listeners, and each put is followed by commit, so every change
	 * is written synchronously as it happens.
	 */
	SharedPreferences.Editor editor;

	CheckBox vibrateCheckBox;
	SeekBar timeSpaceSeekBar;
	SeekBar sensitivitySeekBar;
	TextView timeSpaceValue;
	TextView sensitivityValue;
	CheckBox cacheCheckBox;
	CheckBox reminderCheckBox;
	private LinearLayout keepList;
	private LinearLayout cacheWhiteList;
	private LinearLayout folderWhiteList;
	/**
	 * Shared by both seek bars. Progress is used directly as an index into scanIntervals or
	 * notifyThresholds, so each bar's maximum must stay below its array's length or the lookup
	 * throws.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public final void onStopTrackingTouch(SeekBar seekbar) {
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekbar) {
		}

		@Override
		public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
			switch (seekbar.getId()) {
			case R.id.quicksetting_shake_seekbar_timespace:
				editor.putInt("shake_seekbar_timespace", progress).commit();
				// The interval goes through formatDuration, so an entry of 120 shows as "2" plus
				// the minute suffix.
				timeSpaceValue.setText(formatDuration(StorageConstants.scanIntervals[progress]));
				break;
			case R.id.quicksetting_shake_seekbar_sensitivity:
				editor.putInt("seekbar_sensitivity", progress).commit();
				// The threshold is shown as a bare number with no unit.
				sensitivityValue.setText(new StringBuilder(String.valueOf(StorageConstants.notifyThresholds[progress])).toString());
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Shared by the vibrate, shake-cache and reminder checkboxes; the row click handlers reach it
	 * through toggle().
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.quicksetting_shake_checkbox_vibrate:
				editor.putBoolean("shake_checkbox_vibrate", isChecked).commit();
				break;
			case R.id.Qsettings_shake_cache_checkbox:
				editor.putBoolean("shake_state_cache", isChecked).commit();
				// Start or stop the background shake-to-clean service
				Intent shakeIntent = new Intent(AppContext.getContext(), ShakeClearService.class);
				if (isChecked) {
					AppContext.getContext().startService(shakeIntent);
				} else {
					AppContext.getContext().stopService(shakeIntent);
				}
				// The vibrate box and both seek bars follow the shake-cache state; the constructor
				// applies the same rule when the page loads.
				if (isChecked) {
					vibrateCheckBox.setEnabled(true);
					timeSpaceSeekBar.setEnabled(true);
					sensitivitySeekBar.setEnabled(true);
				} else {
					vibrateCheckBox.setEnabled(false);
					timeSpaceSeekBar.setEnabled(false);
					sensitivitySeekBar.setEnabled(false);
				}
				break;
			case R.id.Qsettings_clean_reminder_checkbox:
				editor.putBoolean("clean_reminder_checkbox", isChecked).commit();
				break;
			default:
				break;
			}
		}

	};

	public SettingsPage(final Context context) {
		super(context);

		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		topContainer = new PageTopContainer(context);
		topContainer.getLeftContainer().setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				InstanceRegistry.getOrCreate(PageScenePages.class).pop();
			}
		});
		// The dimension resource is truncated to whole pixels for the title bar height.
		int top_current = (int) context.getResources().getDimension(R.dimen.page_top_container_height);
		rootLayout.addView(topContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, top_current));
		// Every findViewById call below searches this inflated layout, so it must be attached
		// before them.
		rootLayout.addView(View.inflate(context, R.layout.settings_layout, null));
		addView(rootLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Mode 0 is MODE_PRIVATE.
		prefs = context.getSharedPreferences("QuickSettings", 0);
		editor = prefs.edit();

		vibrateCheckBox = (CheckBox) findViewById(R.id.quicksetting_shake_checkbox_vibrate);
		// The listener is attached before setChecked. If the stored value differs from the box's
		// current state, the listener fires and commits the value it just read.
		vibrateCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		vibrateCheckBox.setChecked(prefs.getBoolean("shake_checkbox_vibrate", true));
		// Clicking anywhere on the row toggles the box, which then goes through the listener.
		findViewById(R.id.settings_shake_vibration).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrateCheckBox.toggle();
			}
		});
		timeSpaceSeekBar = (SeekBar) findViewById(R.id.quicksetting_shake_seekbar_timespace);
		sensitivitySeekBar = (SeekBar) findViewById(R.id.quicksetting_shake_seekbar_sensitivity);
		timeSpaceValue = (TextView) findViewById(R.id.quicksetting_shake_seekbar_timespace_value);
		sensitivityValue = (TextView) findViewById(R.id.quicksetting_shake_seekbar_sensitivity_value);
		timeSpaceSeekBar.setOnSeekBarChangeListener(seekBarListener);
		sensitivitySeekBar.setOnSeekBarChangeListener(seekBarListener);
		// With no stored values, time-space starts at index 1 and sensitivity at index 2. The
		// labels below reuse the same defaults.
		timeSpaceSeekBar.setProgress(prefs.getInt("shake_seekbar_timespace", 1));
		sensitivitySeekBar.setProgress(prefs.getInt("seekbar_sensitivity", 2));
		// The labels are set here because onProgressChanged does not fire when the stored progress
		// equals the bar's current progress.
		timeSpaceValue.setText(formatDuration(StorageConstants.scanIntervals[prefs.getInt("shake_seekbar_timespace", 1)]));
		sensitivityValue.setText(new StringBuilder(String.valueOf(StorageConstants.notifyThresholds[prefs.getInt("seekbar_sensitivity", 2)]))
				.toString());

		cacheCheckBox = (CheckBox) findViewById(R.id.Qsettings_shake_cache_checkbox);
		boolean is_checked = prefs.getBoolean("shake_state_cache", false);
		// The state is set before the listener is attached, so loading the page neither starts nor
		// stops the service and commits nothing.
		cacheCheckBox.setChecked(is_checked);
		cacheCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		// Only the disabled case is applied; when the box is checked, the controls keep whatever
		// enabled state the layout gave them.
		if (!is_checked) {
			vibrateCheckBox.setEnabled(false);
			timeSpaceSeekBar.setEnabled(false);
			sensitivitySeekBar.setEnabled(false);
		}
		findViewById(R.id.settings_shake_cache).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cacheCheckBox.toggle();
			}
		});
		((TextView) findViewById(R.id.Qsettings_send_desktop)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast is shown right after the call, whatever the call's outcome.
				ShortcutUtils.createShortcut("com.ucweb.master.activity.ClearShortcutActivity");
				Toast.makeText(getContext(), R.string.settings_shortcut_create, Toast.LENGTH_SHORT).show();
			}
		});
		((TextView) findViewById(R.id.Qsettings_add_widget)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The dialog only shows an icon and a message; its single button just dismisses
				// it.
				final CustomDialog dialog = new CustomDialog(getContext());
				dialog.setIcon(ThemeProvider.getTheme().getDrawable(1607638055));
				dialog.setMessage(R.string.settings_add_widget_dialog_msg);
				dialog.setConfirmButton(R.string.dialog_button_ok, new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		keepList = (LinearLayout) findViewById(R.id.Qsettings_keep_list);
		cacheWhiteList = (LinearLayout) findViewById(R.id.Qsettings_cachewhite_list);
		folderWhiteList = (LinearLayout) findViewById(R.id.Qsettings_folder_white_list);
		keepList.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				// Each list row pushes the same MainScene instance and differs only in the int
				// passed to push.
				InstanceRegistry.getOrCreate(PageScenePages.class).push(InstanceRegistry.getOrCreate(MainScene.class), 8);
			}
		});
		cacheWhiteList.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				InstanceRegistry.getOrCreate(PageScenePages.class).push(InstanceRegistry.getOrCreate(MainScene.class), 9);
			}
		});
		folderWhiteList.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				InstanceRegistry.getOrCreate(PageScenePages.class).push(InstanceRegistry.getOrCreate(MainScene.class), 16);
			}
		});

		reminderCheckBox = (CheckBox) findViewById(R.id.Qsettings_clean_reminder_checkbox);
		// The reminder defaults to on. As with the cache box, it is set before its listener is
		// attached, so restoring it commits nothing.
		reminderCheckBox.setChecked(prefs.getBoolean("clean_reminder_checkbox", true));
		reminderCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		findViewById(R.id.settings_clean_reminder).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reminderCheckBox.toggle();
			}
		});

		topContainer.setTitle(getResources().getString(R.string.menu_setting));
		Resources res = getResources();
		// Both colours are read from resources and drawn as a top-to-bottom gradient behind the
		// title bar.
		topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
		topContainer.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { res.getColor(R.color.settings_banner_top),
				res.getColor(R.color.settings_banner_bottom) }));

		setBackgroundColor(res.getColor(R.color.white));
	}

	/**
	 * This replaces the handler installed in the constructor, so clicking the row no longer pushes
	 * MainScene.
	 */
	public void setProcessKeepClickListener(final View.OnClickListener listener) {
		keepList.setOnClickListener(listener);
	}

	/**
	 * This likewise replaces the constructor's handler for the cache whitelist row.
	 */
	public void setCacheKeepClickListener(final View.OnClickListener listener) {
		cacheWhiteList.setOnClickListener(listener);
	}

	/**
	 * Below 60 the value is shown with the seconds suffix. From 60 up it is divided by 60 with
	 * integer division, so 90 becomes "1" plus the minute suffix and the remainder is dropped.
	 */
	public final String formatDuration(int duration) {
		String time_unit;
		int time_val;

		if (duration >= 60) {
			time_unit = getResources().getString(R.string.settings_date_m);
			time_val = duration / 60;
		} else {
			time_unit = getResources().getString(R.string.settings_date_s);
			time_val = duration;
		}
		return new StringBuilder(String.valueOf(time_val)).append(time_unit).toString();
	}
}
