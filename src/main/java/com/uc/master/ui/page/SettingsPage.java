/*
 * Builds the settings screen: a top bar with a back button above an inflated layout whose
 * checkboxes and seek bars are loaded from the private "QuickSettings" preferences and written
 * back with commit on every change. The two shared listener fields route events by view id. The
 * shake-clear checkbox also starts or stops ShakeClearService and turns the vibrate, interval and
 * sensitivity controls on or off. Seek bar positions are used as indexes into the ShakeSettings
 * timeSpaces and sensitivities arrays to produce the labels. The remaining rows enable a shortcut
 * component, show a tips dialog, or open a scene page through MainController.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.master.main.MainController;
import com.uc.master.main.ScenePage;
import com.uc.master.service.ShakeClearService;
import com.uc.master.ui.view.PageTopContainer;
import com.ucweb.base.AppEnv;
import com.ucweb.base.InstanceRegistry;
import com.ucweb.master.R;
import cn.com.valrerix.android.clearmaster.custom.CleanConfirmDialog;
import cn.com.valrerix.android.clearmaster.util.ComponentEnabler;
import cn.com.valrerix.android.clearmaster.util.ShakeSettings;

public class SettingsPage extends SceneViewBase{
	private LinearLayout keepList;
	private LinearLayout cacheWhiteList;
	CheckBox vibrateCheckBox;
	SeekBar timeSpaceSeekBar;
	SeekBar sensitivitySeekBar;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	TextView timeSpaceValue;
	TextView sensitivityValue;
	private LinearLayout root;
	private PageTopContainer topContainer;
	
	public SettingsPage(Context context) {
		super(context);
		
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
        // 界面顶部条
        topContainer = new PageTopContainer(context);
        // The back button hands navigation to the shared controller instead of handling it in this
        // view.
        topContainer.getLeftContainer().setOnClickListener(new OnClickListener() {	
        	@Override
        	public void onClick(View v) {
        		MainController.getInstance().back();
        	}
        });
        int topContainerHeight = (int)context.getResources().getDimension(
                R.dimen.page_top_container_height);
        root.addView(topContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topContainerHeight));
        // The layout is inflated without a parent and then attached, so the findViewById lookups
        // below can find its widgets through this view's tree.
        root.addView(inflate(context, R.layout.activity_settings,
                null));
        addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

		// One editor is kept for the page's lifetime, and every listener reuses it with an
		// immediate commit.
		prefs = context.getSharedPreferences("QuickSettings", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		vibrateCheckBox = (CheckBox)findViewById(R.id.quicksetting_shake_checkbox_vibrate);
		timeSpaceSeekBar = (SeekBar)findViewById(R.id.quicksetting_shake_seekbar_timespace);
		sensitivitySeekBar = (SeekBar)findViewById(R.id.quicksetting_shake_seekbar_sensitivity);
		timeSpaceValue = (TextView)findViewById(R.id.quicksetting_shake_seekbar_timespace_value);
		sensitivityValue = (TextView)findViewById(R.id.quicksetting_shake_seekbar_sensitivity_value);

		// Listeners are attached before the stored values are applied, so the setChecked and
		// setProgress calls below may fire them and commit the same values back.
		vibrateCheckBox.setOnCheckedChangeListener(checkedListener);
		timeSpaceSeekBar.setOnSeekBarChangeListener(seekBarListener);
		sensitivitySeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		vibrateCheckBox.setChecked(prefs.getBoolean("shake_checkbox_vibrate", true));
		timeSpaceSeekBar.setProgress(prefs.getInt("shake_seekbar_timespace", 1));
		sensitivitySeekBar.setProgress(prefs.getInt("seekbar_sensitivity", 2));
		// The stored progress is used directly as an array index, so a saved value outside the
		// array bounds would throw here. The defaults 1 and 2 match the setProgress defaults
		// above, so the label and the bar position agree.
		timeSpaceValue.setText(formatTime(ShakeSettings.timeSpaces[prefs.getInt("shake_seekbar_timespace", 1)]));
		sensitivityValue.setText(ShakeSettings.sensitivities[prefs.getInt("seekbar_sensitivity", 2)]+"");

		CheckBox checkbox = (CheckBox) findViewById(R.id.Qsettings_shake_cache_checkbox);
		boolean isChecked = prefs.getBoolean("shake_state_cache", false);
		checkbox.setChecked(isChecked);
		// This listener is attached after the initial setChecked, so loading the page never starts
		// or stops the service; only the disabling below is applied.
		checkbox.setOnCheckedChangeListener(checkedListener);
		if(!isChecked){
			vibrateCheckBox.setEnabled(false);
			timeSpaceSeekBar.setEnabled(false);
			sensitivitySeekBar.setEnabled(false);
		}
		
		//发送到桌面
		TextView sendDesktop = (TextView)findViewById(R.id.Qsettings_send_desktop);
		sendDesktop.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The shortcut activity is enabled by its class name; the toast is shown without
				// checking the result.
				ComponentEnabler.enable("com.uc.master.activity.ClearShortcutActivity");
				Toast.makeText(getContext(), R.string.settings_shortcut_create, Toast.LENGTH_SHORT).show();
			}	
		});
		
		//添加小挂件
		TextView addWidget = (TextView)findViewById(R.id.Qsettings_add_widget);
		addWidget.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				CleanConfirmDialog dialog = new CleanConfirmDialog(getContext());
				dialog.setIcon(R.drawable.dialog_icon_tips);
				dialog.setMessage(R.string.settings_add_widget_dialog_msg);
				// The OK button gets no listener, so the dialog only displays the message.
				dialog.setPositiveButton(R.string.dialog_button_ok, null);
				dialog.show();
			}
		});
		
		//保留进程
		keepList = (LinearLayout)findViewById(R.id.Qsettings_keep_list);
		//保留内存垃圾
		cacheWhiteList = (LinearLayout)findViewById(R.id.Qsettings_cachewhite_list);

		keepList.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The two list rows differ only in the second openPage argument, 8 here and 9
				// below.
				MainController.getInstance().openPage(InstanceRegistry.get(ScenePage.class), 8);
			}
		});
		
		cacheWhiteList.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MainController.getInstance().openPage(InstanceRegistry.get(ScenePage.class), 9);
			}
		});

		//清理内存提示
		CheckBox cleanMemory = (CheckBox)findViewById(R.id.Qsettings_clean_reminder_checkbox);
		if(prefs.getBoolean("clean_reminder_checkbox", true)){
			cleanMemory.setChecked(true);
		}else{
			cleanMemory.setChecked(false);
		}
		cleanMemory.setOnCheckedChangeListener(checkedListener);
		
		topContainer.setTitle(getResources().getString(R.string.menu_setting) );
		Resources res = getResources();
		topContainer.setLeftButtonDrawable(res.getDrawable(R.drawable.page_back));
        // Banner background is a vertical gradient from the top color to the bottom color.
        topContainer.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                res.getColor(R.color.settings_banner_top),
                res.getColor(R.color.settings_banner_bottom) }));
        this.setBackgroundColor(res.getColor(R.color.white));
    }
	
	/**
	 * Replaces the default openPage click handler set in the constructor.
	 */
	public void setProcessKeepClickListener(final OnClickListener listener) {
	    keepList.setOnClickListener(listener);
	}

	public void setCacheKeepClickListener(final OnClickListener listener) {
	    cacheWhiteList.setOnClickListener(listener);
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor attaches it.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
		
		}
		
		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
		
		}
		
		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Each position change is committed at once, including drag steps and programmatic
			// setProgress calls, and the label is rebuilt from the same index.
			switch (seekBar.getId()) {
			case R.id.quicksetting_shake_seekbar_timespace:
					prefsEditor.putInt("shake_seekbar_timespace", progress).commit();
					timeSpaceValue.setText(formatTime(ShakeSettings.timeSpaces[progress]));
				break;
				
			case R.id.quicksetting_shake_seekbar_sensitivity:
					prefsEditor.putInt("seekbar_sensitivity", progress).commit();
					sensitivityValue.setText(ShakeSettings.sensitivities[progress]+"");
				break;
			default:
				break;
			}
			
		}
	};
	
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			switch (button.getId()) {
			case R.id.quicksetting_shake_checkbox_vibrate:
				prefsEditor.putBoolean("shake_checkbox_vibrate", isChecked).commit();
				break;
			case R.id.Qsettings_shake_cache_checkbox:
				prefsEditor.putBoolean("shake_state_cache", isChecked).commit();
				// The application context from AppEnv is used for both starting and stopping, so
				// the service is not tied to this view's context.
				Intent intent = new Intent(AppEnv.getContext(), ShakeClearService.class);

				if(isChecked){
					AppEnv.getContext().startService(intent);
				}else{
					AppEnv.getContext().stopService(intent);
				}
				
				// The enabled state of the three shake controls follows the checkbox, matching the
				// initial disabling done in the constructor.
				if(isChecked){
					vibrateCheckBox.setEnabled(true);
					timeSpaceSeekBar.setEnabled(true);
					sensitivitySeekBar.setEnabled(true);
				}else{
					vibrateCheckBox.setEnabled(false);
					timeSpaceSeekBar.setEnabled(false);
					sensitivitySeekBar.setEnabled(false);
				}
				break;
			case R.id.Qsettings_clean_reminder_checkbox:
				prefsEditor.putBoolean("clean_reminder_checkbox", isChecked).commit();
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Integer division truncates: 90 gives 1 plus the minute suffix, 60 gives 1 minute, and 45
	 * stays 45 with the second suffix.
	 */
	public final String formatTime(int second){
		if(second >= 60){
			return (second/60) + getResources().getString(R.string.settings_date_m);
		}else{
			return second + getResources().getString(R.string.settings_date_s);
		}
	}
}
