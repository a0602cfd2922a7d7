/*
 * Detects a phone shake with the accelerometer and can then free memory by killing background
 * apps. Readings at least 100 ms apart are compared. The change on each axis is summed, and the
 * total is tested against a threshold picked by the sensitivity setting in the "QuickSettings"
 * preferences. When a shake passes and the stored cooldown has run out, the service may vibrate
 * and may start a worker thread. That thread kills background apps, records the bytes freed and
 * posts a message to the handler, which shows a toast. A screen receiver registers the listener
 * when the screen turns on and removes it when the screen turns off.
 */
package com.ucweb.master.service;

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

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.clearmaster.task.StorageConstants;
import com.ucweb.master.root2.MemoryUtil;

/**
 * 摇一摇清理功能Service
 */
@SuppressLint("HandlerLeak")
public class ShakeClearService extends Service
{
	/**
	 * 传感器管理器
	 */
	SensorManager sensorManager;
	/**
	 * 保存当前的加速度G值
	 */
	float shakeForce;
	/**
	 * 上一次轮询时,x轴加速度值
	 */
	float lastX;
	/**
	 * 上一次轮询时,y轴加速度值
	 */
	float lastY;
	/**
	 * 上一次轮询时,z轴加速度值
	 */
	float lastZ;
	/**
	 * 上一次轮询的时间
	 */
	long lastTime;
	/**
	 * 当前时间
	 */
	long lastSampleTime;
	/**
	 * 上次轮询与本次时间间隔
	 */
	long intervalMs;
	/**
	 * 上次摇动引起回收的时间记录
	 */
	long lastShakeTime;
	/**
	 * Set by the worker thread before it posts message 0, and read by the handler for the toast
	 * text.
	 */
	String cacheResult;
	/**
	 * Makes sure onDestroy unregisters the receiver only if onStartCommand registered it.
	 */
	private boolean receiverRegistered = false;
	/**
	 * 快捷设置SharedPreferences
	 */
	SharedPreferences prefs;
	/**
	 * 锁屏广播接收器
	 */
	BroadcastReceiver screenReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 屏幕打开
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{
				// Register again at the fastest rate so shakes can be detected as soon as the
				// screen is on.
				sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_FASTEST);
			}
			// 屏幕熄灭
			else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
				sensorManager.unregisterListener(sensorListener);
			}
		}
	};
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 0)
			{
				// Shows how much was freed, formatted by FileSizeUtil.
				Toast.makeText(ShakeClearService.this, getString(R.string.clear_cache_result, cacheResult), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	SensorEventListener sensorListener = new SensorEventListener()
	{
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// 取到加速度传感器的数值
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			{
				// 三个方向上的加速度值
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				lastSampleTime = System.currentTimeMillis();
				// lastTime is 0 at first and after a detected shake, so the gap becomes the whole
				// clock value and passes the 100 ms check at once.
				intervalMs = lastSampleTime - lastTime;
				// 判断与上次轮询时的时间间隔
				if (intervalMs > 100)
				{
					// 计算加速度G值
					// 当第一次为0;
					if (lastX != 0 || lastY != 0 || lastZ != 0)
					{
						// Skipped while the saved reading is all zeros. For example, previous
						// (0.1, 9.8, 0.2) and current (5.1, 2.8, 0.2) give 5 + 7 + 0 = 12.
						shakeForce = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
					}
					// 获取摇一摇灵敏度滑动条当前值
					int seekbarSensitivity = prefs.getInt("seekbar_sensitivity", 2);
					// The saved sensitivity, 2 by default, must be a valid index into
					// notifyThresholds.
					int force = StorageConstants.notifyThresholds[seekbarSensitivity];
					// 判断是否摇动手机
					if (shakeForce > force)
					{
						// The time of the last cleanup is stored in preferences, so the cooldown
						// still applies after the service restarts.
						lastShakeTime = prefs.getLong("shake_timespace", 0);
						// The scanIntervals entry is in seconds. If it is 30, a shake within
						// 30,000 ms of the stored time does nothing beyond the reset below.
						int time = StorageConstants.scanIntervals[prefs.getInt("shake_seekbar_timespace", 1)];
						if (System.currentTimeMillis() - lastShakeTime > time * 1000)
						{
							// 检查是否有震动要求
							if (prefs.getBoolean("shake_checkbox_vibrate", true))
							{
								// Falls back to the application context if the service returns no
								// vibrator.
								Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								if (vibrator == null)
								{
									vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
								}
								vibrator.vibrate(100);
							}
							// 检查是否有进行缓存清理
							if (prefs.getBoolean("shake_state_cache", false))
							{
								new Thread(new Runnable()
								{
									@Override
									public void run()
									{
										Message msg = new Message();
										// Runs off the sensor callback thread and reports the
										// bytes freed, which are added to the running cleanup
										// total.
										long cache = MemoryUtil.killBackgroundApps().getBytes();
										cacheResult = FileSizeUtil.formatSize(cache, true);
										CleanStats.addCleanedSize(cache);
										msg.what = 0;
										handler.sendMessage(msg);
									}
								}).start();
							}
							// 震动结束后保存时间
							lastShakeTime = System.currentTimeMillis();
							// commit() writes the new cooldown start before the callback
							// continues.
							prefs.edit().putLong("shake_timespace", lastShakeTime).commit();
						}
						// 摇动后进行信息的初始化
						lastTime = 0;
						intervalMs = 0;
						lastSampleTime = 0;
						shakeForce = lastX = lastY = lastZ = 0;
					}
					// 这次的数值保存成上次的数值
					lastTime = lastSampleTime;
					lastX = x;
					lastY = y;
					lastZ = z;
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		AppContext.init(this);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Registered whatever the screen state, and again on every start command.
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
		// The sensor callback reads this, so it must be set before shake detection can run.
		prefs = getSharedPreferences("QuickSettings", Context.MODE_PRIVATE);
		IntentFilter screen_filter = new IntentFilter();
		screen_filter.addAction(Intent.ACTION_SCREEN_OFF);
		screen_filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, screen_filter);
		receiverRegistered = true;
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		// Guards against being destroyed before onStartCommand set up the sensor manager.
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(sensorListener);
		}
		if (receiverRegistered)
		{
			unregisterReceiver(screenReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}
}
