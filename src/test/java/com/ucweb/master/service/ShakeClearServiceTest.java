/*
 * Simulates a phone shake and checks the shake-to-clean path. ShakeClearService listens to the
 * accelerometer. Two very different readings 200 ms apart are expected to vibrate for 100 ms, kill
 * the one running user app, toast the freed size and add that size to CleanStats. PssShadow fixes
 * every process's reported memory and runApp sets up a single running user app, so the freed
 * amount is known in advance.
 */
package com.ucweb.master.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.fileclean.standard.CacheCleanerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShakeClearServiceTest.PssShadow.class)
public class ShakeClearServiceTest {

    /** Every process the phone reports uses 20000 KB. */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 20000;
            // Returns a single entry whatever pids are asked for.
            return new Debug.MemoryInfo[] {info};
        }
    }

    /** A user app with one running process, as the clean finds it. */
    public static void runApp(Application app, String pkg, int pid) {
        shadowOf(app.getPackageManager()).installPackage(CacheCleanerTest.userApp(pkg));
        // setProcesses replaces the whole running list, so this app's process is the only one the
        // clean can kill.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] {pkg})));
    }

    @Test
    public void aShakeVibratesCleansAndToastsWhatWasFreed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.release();
        AppContext.init(app);
        runApp(app, "com.example.busy", 4242);
        app.getSharedPreferences("QuickSettings", 0).edit().putBoolean("shake_state_cache", true)
                .putInt("seekbar_sensitivity", 0).commit();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered with the shadow SensorManager before the service starts,
        // so the service has a sensor to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Robolectric.buildService(ShakeClearService.class).create().startCommand(0, 1);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 9.8f, 0}).build());
        // SystemClock.sleep moves Robolectric's clock by 200 ms and Thread.sleep lets real time
        // pass as well, so the second reading arrives 200 ms after the first on either clock.
        SystemClock.sleep(200);
        Thread.sleep(200);
        // The second reading adds 20 on x and flips y from 9.8 to -9.8, a large jump from the
        // first.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {20, -9.8f, 0}).build());
        // The clean may finish on another thread. Polling stops at the first toast or after 500
        // passes.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // PssShadow's 20000 multiplied by 1024 gives 20480000 bytes freed.
        long freed = 20000 * 1024;
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(ShadowProcess.wasKilled(4242));
        assertEquals(app.getString(R.string.clear_cache_result, FileSizeUtil.formatSize(freed, true)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(freed, CleanStats.getTotalCleanedSize());
    }
}
