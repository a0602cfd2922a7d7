/*
 * Listens to the accelerometer at the fastest rate and treats a large enough change between
 * samples as a shake that triggers a cache clean. A sample is used only if more than 100 ms have
 * passed since the last kept one. Its force is the sum of the absolute changes on the three axes
 * since that sample. When the force exceeds the sensitivity chosen in the "QuickSettings"
 * preferences and the configured cooldown has passed, it can vibrate and can clean the cache on a
 * worker thread. The cleaned size is shown through resultHandler. The last shake time is stored in
 * preferences, so the cooldown holds across restarts. A screen receiver stops listening while the
 * screen is off.
 */
package com.uc.master.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.widget.Toast;

import cn.com.valrerix.android.clearmaster.util.CleanStatistics;
import cn.com.valrerix.android.clearmaster.util.FileSizeFormatter;
import cn.com.valrerix.android.clearmaster.util.ShakeConfig;

import com.ucweb.master.R;
import com.uc.master.util.MemoryUtils;

public class ShakeClearService extends Service{
	
	SharedPreferences prefs;
	
	SensorManager sensorManager;
	
	/**
	 * Guards the unregisterReceiver call in onDestroy, which throws if the receiver was never
	 * registered.
	 */
	private boolean receiverRegistered = false;
    
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sensor, preferences and the screen receiver are set up only here, so a service destroyed
		// before any start command has nothing registered to release.
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_FASTEST);
		prefs =  getSharedPreferences("QuickSettings", Context.MODE_PRIVATE);
		IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_SCREEN_OFF);  
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
        receiverRegistered = true;
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public void onDestroy() {
		// Null when no start command ever ran.
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		if (receiverRegistered) {
			unregisterReceiver(screenReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}
	
	
	
	/**
	 * Written by the cleaning thread and read on the main thread when message 0 arrives.
	 */
	String clearResult;
	
	long currentTime;
	
	/**
	 * Starts at 0, so the first sample always passes the 100 ms check.
	 */
	long lastSampleTime;
	
	long elapsedTime;
	
	/**
	 * All three at zero mean there is no previous sample, so no force is computed from them.
	 */
	float lastX,lastY,lastZ;
	
	float shakeForce;
	
	long lastShakeTime;
	
	BroadcastReceiver screenReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions registered in onStartCommand reach this receiver.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            	sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_FASTEST);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                sensorManager.unregisterListener(sensorListener);
            }
        };
    };
	
	
	   SensorEventListener sensorListener=new SensorEventListener() {
	        @Override
	        public void onSensorChanged(SensorEvent event) {
	        	
	        	if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER){
	        		 return;
	        	}		
	        	float x=event.values[SensorManager.DATA_X];
	 			float y=event.values[SensorManager.DATA_Y];
	 			float z=event.values[SensorManager.DATA_Z];
	            // 获取触发event的时间
	            currentTime = System.currentTimeMillis();
	            // 两次检测的时间间隔
	            elapsedTime = currentTime -lastSampleTime;
	            // 判断是否达到了检测时间间隔
	            if (elapsedTime >100){
	                 
	            	// Example: last (0, 9.8, 0) and current (3, 9.8, -2) give a force of 3 + 0 + 2
	            	// = 5.
	            	if (lastX!=0 || lastY!=0 ||lastZ!=0){
	                    // 获取三轴向的晃动力度
	                    shakeForce = (float)Math.abs(x- lastX)
	    					       + Math.abs(y-lastY)
	    					       + Math.abs(z-lastZ);	       
	            	}
	                // The stored index, 2 by default, picks an integer threshold from
	                // ShakeConfig.sensitivities, which the float force must exceed.
	                int mSensitivity = ShakeConfig.sensitivities[prefs.getInt("seekbar_sensitivity", 2)];
	                 if (shakeForce > mSensitivity){
	                	
	                	// 判断距上次清理是否已超过设定的间隔时间
	                	
	                	 lastShakeTime = prefs.getLong("shake_timespace", 0);
	                	 
	                	 // The index, 1 by default, picks a cooldown in seconds; an entry of 5
	                	 // means 5000 ms must have passed.
	                	 int mTimespace = ShakeConfig.timespaceSeconds[prefs.getInt("shake_seekbar_timespace", 1)];
	                	 
	                	 if (System.currentTimeMillis()-lastShakeTime > mTimespace*1000){
	                		
	                		if (prefs.getBoolean("shake_checkbox_vibrate", true)) {// 判断是否需要震动
	  	                	    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	  	                	    // Falls back to the application context if the service's own
	  	                	    // lookup returns null.
	  	                	    if (vibrator == null) {
	  	          			       vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
	  	        		        }
	  	        		   vibrator.vibrate(100);
	                		}
	                		// Without this setting, a shake only vibrates and records the shake
	                		// time.
	                		if (prefs.getBoolean("shake_state_cache", false)) {// 判断是否需要清理垃圾
	                		new Thread(new Runnable() {
	       						@Override
	       						public void run() {
	       							Message msg = new Message();
	       							// The cleaned size is formatted for the toast and added to the
	       							// running statistics, then message 0 asks the main-thread
	       							// handler to show it.
	       							long size = MemoryUtils.getInstance()
	       									.cleanCache();
	       							clearResult = FileSizeFormatter.format(size,
	       									true);
	       							CleanStatistics
	       									.addCleanedSize(size);
	       							msg.what = 0;
	       							resultHandler.sendMessage(msg);
	       						}
	       					}).start();
	                		}
	                		    		               
	                		
	                		lastShakeTime = System.currentTimeMillis();
		            		// commit writes synchronously, so the stored time starts the next
		            		// cooldown at once.
		            		prefs.edit().putLong("shake_timespace", lastShakeTime).commit();
	
	                	}
	                	
	                	 
	                	 
	                     // Runs for any force above the threshold, even inside the cooldown.
	                     // Because currentTime is zeroed, lastSampleTime is stored as 0 below, so
	                     // the next sample skips the 100 ms wait. The last axes are still set to
	                     // this sample's values.
	                     lastSampleTime = elapsedTime = currentTime = 0;
	                     lastX = lastY = lastZ = shakeForce = 0;
	                } 
	                // 触发更新last力度的xyz值
	                lastX  = x;
	                lastY = y;
	                lastZ = z;
	                // 现在的时间变成last时间
	                lastSampleTime = currentTime;
	            }
	        }
	        
	        @Override
	        public void onAccuracyChanged(Sensor sensor, int accuracy) {
	        }
	    };


	/**
	 * Runs on the main thread, where the Toast has to be shown.
	 */
	@SuppressLint("HandlerLeak")
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(ShakeClearService.this,
						getString(R.string.clear_cache_result, clearResult),
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

}
