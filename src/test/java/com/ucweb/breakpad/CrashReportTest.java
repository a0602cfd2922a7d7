package com.ucweb.breakpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ucweb.base.AppContext;
import com.ucweb.breakpad.handler.AppStateProvider;
import com.ucweb.breakpad.handler.CrashReporter;
import com.ucweb.breakpad.service.BreakpadService;
import com.ucweb.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void crashIsLoggedPackedAndUploadedByTheCrashService() throws Exception {
        StandInServer server = new StandInServer(60000);
        System.setProperty("crashlog.example", server.getUrl() + "/log.php");
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            AppContext.detach();
            AppContext.release();
            AppContext.init(RuntimeEnvironment.getApplication());
            CrashReporter.installCrashHandler(new AppStateProvider());
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom"));

            Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(BreakpadService.class, crash).create().startCommand(0, 1);

            assertEquals(1, server.uploads.size());
            String log = new Scanner(new GZIPInputStream(new ByteArrayInputStream(server.uploads.get(0))))
                    .useDelimiter("\\A").next();
            assertTrue(log, log.contains("Message: boom") && log.contains("IllegalStateException"));
            assertEquals(0, new File(InfoHelper.getLogDir()).list().length);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            System.clearProperty("crashlog.example");
            server.stop();
        }
    }
}
