/*
 * Checks the unlock reminder. Leftover files of 50 MB are created through AdvancedCleanerTest's
 * helpers. An ACTION_USER_PRESENT broadcast is expected to post notification 2222 only when
 * clean_reminder_checkbox is true. Tapping the notification should open MainClearActivity with the
 * from_notify extra set.
 */
package com.ucweb.master.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.master.activity.MainClearActivity;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.fileclean.advanced.AdvancedCleanerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserPresentReceiverTest {

    @Test
    public void anUnlockWithFiftyMegabytesOfJunkPostsTheReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.release();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppContext.init(app);
        AdvancedCleanerTest.addGoneApp();
        File leftover = AdvancedCleanerTest.file("gone/big", 50L * 1024 * 1024);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the settings' clean reminder off, an unlock posts nothing.
        app.getSharedPreferences("QuickSettings", 0).edit().putBoolean("clean_reminder_checkbox", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // There is nothing to wait for here, so the looper runs for a fixed 30 rounds of 10 ms.
        // Any late post would show up before the test asserts that none exists.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shadowOf(notifications).size() == 0);

        app.getSharedPreferences("QuickSettings", 0).edit().putBoolean("clean_reminder_checkbox", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Polls up to 500 times, stopping at the first posted notification.
        for (int i = 0; i < 500 && shadowOf(notifications).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The leftover's parent folder is deleted before the asserts, so a failing assert does not
        // leave 50 MB behind.
        StorageUtils.deleteFile(leftover.getParent(), false, false);

        Notification reminder = shadowOf(notifications).getNotification(2222);
        // getSavedIntent returns the intent wrapped inside the notification's PendingIntent.
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertTrue(open.getComponent().getClassName().equals(MainClearActivity.class.getName())
                && open.getBooleanExtra("from_notify", false));
    }
}
