/*
 * Follows the one-tap clean widget end to end: clicking its image starts the shortcut activity,
 * which stops a running background app, adds to the cleaned total and shows a result dialog. The
 * configured shadow and runApp come from ShakeClearServiceTest; the process started there has pid
 * 4242, which the test expects to be killed.
 */
package com.ucweb.master.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.service.ShakeClearServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShakeClearServiceTest.PssShadow.class)
public class ClearWidgetTest {

    @Test
    public void aClickOnTheWidgetStopsTheBackgroundAppsAndShowsTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        // Releasing before init makes the context belong to this test's application.
        AppContext.release();
        AppContext.init(app);
        ShakeClearServiceTest.runApp(app, "com.example.busy", 4242);
        // enabled on the launcher's first run
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, ClearShortcutActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // Creates the widget with its layout and clicks the image in the rendered view; idling the
        // looper lets the click's pending intent start the activity.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClearWidget.class, R.layout.widget_onekeyclear);
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.onekeyClear_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent clear = shadowOf(app).getNextStartedActivity();
        assertEquals(ClearShortcutActivity.class.getName(), clear.getComponent().getClassName());

        Robolectric.buildActivity(ClearShortcutActivity.class, clear).setup();
        assertTrue(ShadowProcess.wasKilled(4242));
        assertEquals(20000 * 1024, CleanStats.getTotalCleanedSize());
        // The result line is formatted with a count of 1, for the single app that was stopped.
        assertEquals(app.getString(R.string.clear_result_tip_1, 1),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.clear_result_tip_1)).getText().toString());
    }
}
