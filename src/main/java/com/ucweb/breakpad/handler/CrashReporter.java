/*
 * Installs a process-wide default uncaught-exception handler and packages a Java throwable into an
 * Intent that starts BreakpadService, which writes the crash log and uploads saved ones.
 * installCrashHandler stores the StateProvider that reportCrash later reads for the app state, so
 * it must run before reportCrash. The traces travel as a string list: a start marker, three header
 * lines, the printed stack trace and an end marker.
 */
package com.ucweb.breakpad.handler;

import android.content.Intent;

import com.ucweb.base.AppContext;
import com.ucweb.breakpad.service.BreakpadService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

public class CrashReporter {

    private static final String TAG = CrashReporter.class.getName();

    private static StateProvider stateProvider = null;

    /**
     * Stores the provider in the shared static field and registers an UncaughtHandler for every
     * thread without a handler of its own, replacing any earlier default handler.
     */
    public static void installCrashHandler(StateProvider provider) {
        stateProvider = provider;
        UncaughtHandler handler = new UncaughtHandler(provider);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public static void reportCrash(Throwable throwable) {
        Intent intent = new Intent(AppContext.getContext(), BreakpadService.class);
        intent.putExtra("com.ucweb.breakpad.crash_pid", android.os.Process.myPid());
        intent.putExtra("com.ucweb.breakpad.crash_tid", android.os.Process.myTid());
        intent.putExtra("com.ucweb.breakpad.crash_type", "java");
        // Reads the provider set by installCrashHandler; the service passes this string, with the
        // crash type, to the log file name generator.
        intent.putExtra("com.ucweb.breakpad.app_state", stateProvider.getState());

        ArrayList<String> stacks = new ArrayList<String>();
        stacks.add("Back traces starts.\n");
        String message = throwable.getLocalizedMessage();
        // A null message is written as the literal NULL, so each header line is always present.
        stacks.add("LocalizedMessage: " + (message == null ? "NULL" : message) + "\n");
        message = throwable.getMessage();
        stacks.add("Message: " + (message == null ? "NULL" : message) + "\n");
        String toString = throwable.toString();
        stacks.add("Type: " + (toString == null ? "NULL" : toString) + "\n");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);

        // printStackTrace writes the whole trace, causes included, into the in-memory buffer that
        // the next line turns into one string.
        throwable.printStackTrace(ps);
        stacks.add(baos.toString());
        stacks.add("Back traces ends.\n");

        // The service checks for this key to decide between writing a new log and only uploading
        // logs already saved.
        intent.putStringArrayListExtra("com.ucweb.breakpad.app_statck_traces", stacks);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Any exception from starting the service is caught, so a failure here does not throw
            // out of the crash path.
            AppContext.getContext().startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the crash service without crash data, so that it only uploads
     * the crash log files already saved. Exceptions from starting the service
     * are ignored.
     */
    public static void startCrashService() {
        Intent intent = new Intent(AppContext.getContext(), BreakpadService.class);
        try {
            AppContext.getContext().startService(intent);
        } catch (Exception e) {
        }
    }
}
