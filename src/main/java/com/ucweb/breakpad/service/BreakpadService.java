/*
 * Runs as a short-lived service that saves a crash log through CrashLogWriter, uploads saved logs
 * through CrashFileScanner, then stops itself and kills its process. onCreate sets up the shared
 * app context, UI scheduler and app state, and installs the ziptool binary that CrashLogWriter
 * runs on each new log. onStartCommand does its work only on the first start in a service lifetime
 * and then posts stopTask. onDestroy releases what onCreate set up before killing the process.
 */
package com.ucweb.breakpad.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;

import com.ucweb.base.AppContext;
import com.ucweb.base.frame.UiScheduler;
import com.ucweb.base.lib.BinaryInstaller;
import com.ucweb.base.lifecycle.AppState;
import com.ucweb.breakpad.InfoHelper;

import java.io.IOException;

public class BreakpadService extends Service {

    static final String TAG = BreakpadService.class.getName();

    private boolean started;

    /**
     * Posted through UiScheduler once the work is done, so stopSelf runs as a later task and leads
     * to onDestroy.
     */
    private final Runnable stopTask = new Runnable() {

        @Override
        public final void run() {
            stopSelf();
        }

    };

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        AppContext.init(this);

        UiScheduler.attach();

        AppState.create();

        // On API levels above 9 this permits every operation on the main thread, where
        // onStartCommand does its disk and network work.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }

        // Places the binary at the path CrashLogWriter later runs with -e on each saved log.
        BinaryInstaller.install("ziptool", InfoHelper.getZiptoolPath());

        try {
            // chmod 755 makes the binary executable; waitFor blocks until it finishes, and
            // failures are ignored.
            Runtime.getRuntime().exec(
                    new String[]{
                            "chmod", "755", InfoHelper.getZiptoolPath()
                    }).waitFor();
        } catch (InterruptedException ie) {
        } catch (IOException e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands in the same lifetime are skipped; onDestroy resets the flag.
        if (!started) {

            started = true;

            // Paired with AppState.resume in onDestroy.
            AppState.pause();

            if (intent == null) { // we got a unexpected null intent
                UiScheduler.post(stopTask);

            } else if (intent.hasExtra("com.ucweb.breakpad.app_statck_traces")) { // generate
                                                                                   // a log
                                                                                   // file
                final boolean saveOK = CrashLogWriter.saveCrashLog(intent);
                // Both branches stop the service, but only a successful save also scans the log
                // directory for upload.
                if (saveOK) {
                    CrashFileScanner.scanCrashFiles();
                    UiScheduler.post(stopTask);
                } else UiScheduler.post(stopTask);

            } else {
                // An intent without traces, as sent by startCrashService, only uploads logs
                // already saved.
                CrashFileScanner.scanCrashFiles();
                UiScheduler.post(stopTask);
            }
        }

        // START_NOT_STICKY keeps the system from recreating the service with a null intent after
        // its process dies.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        AppState.resume();
        AppState.destroy();

        AppContext.release();

        UiScheduler.detach();

        started = false;

        try {
            // Ends the service's own process after cleanup; exceptions are ignored.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
        }
    }
}
