/*
 * Runs crash reporting end to end under Robolectric. crash sets the upload URL property, resets
 * the app context, installs the crash handler, feeds it an uncaught exception and then starts the
 * service the crash requested. A local test server records each upload, and the tests check the
 * gzipped log it received and how many logs remain in the log directory.
 */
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

import org.junit.After;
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

    private final StandInServer server;
    /**
     * Saved before any test installs the crash handler and restored in tearDown, so the handler
     * does not outlive the test.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public CrashReportTest() throws Exception {
        server = new StandInServer(60000);
    }

    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        System.clearProperty("crashlog.example");
        server.stop();
    }

    /** The app crashes and the system starts the crash service it asks for. */
    private void crash(String uploadUrl) {
        System.setProperty("crashlog.example", uploadUrl);
        AppContext.detach();
        AppContext.release();
        AppContext.init(RuntimeEnvironment.getApplication());
        CrashReporter.installCrashHandler(new AppStateProvider());
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        startRequestedService();
    }

    private static void startRequestedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Creates the requested service and runs one start command on the test thread; the
        // assertions that follow expect the upload to be finished by then.
        Robolectric.buildService(BreakpadService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void crashIsLoggedPackedAndUploadedByTheCrashService() throws Exception {
        crash(server.getUrl() + "/log.php");

        assertEquals(1, server.uploads.size());
        String log = new Scanner(new GZIPInputStream(new ByteArrayInputStream(server.uploads.get(0))))
                .useDelimiter("\\A").next();
        assertTrue(log, log.contains("Message: boom") && log.contains("IllegalStateException"));
        assertEquals(0, new File(InfoHelper.getLogDir()).list().length);
    }

    @Test
    public void aLogTheServerRefusesIsKept() throws Exception {
        crash(server.getUrl() + "/missing.php");
        // The server refuses a path it does not serve, so nothing is recorded and the log stays on
        // disk.
        assertEquals(0, server.uploads.size());
        assertEquals(1, new File(InfoHelper.getLogDir()).list().length);
    }

    @Test
    public void aLogTheServerDidNotGetIsUploadedWhenTheCrashServiceStartsAgain() throws Exception {
        StandInServer gone = new StandInServer(60000);
        // Stopped at once, so its URL reaches no server when the crash service first tries to
        // upload.
        gone.stop();
        crash(gone.getUrl() + "/log.php");
        assertEquals(1, new File(InfoHelper.getLogDir()).list().length);

        System.setProperty("crashlog.example", server.getUrl() + "/log.php");
        CrashReporter.startCrashService();
        startRequestedService();
        assertEquals(1, server.uploads.size());
        assertEquals(0, new File(InfoHelper.getLogDir()).list().length);
    }
}
