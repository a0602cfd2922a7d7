/*
 * Streams the system log's ActivityManager lines on a worker thread and, for each process started
 * for a broadcast or a service other than this app's own, hands its package to record, which adds
 * it to table startup only if absent. The loop ends when ReadStartUpService.paused is set, the
 * task is cancelled or the log stream ends.
 */
package com.ucweb.master.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.ucweb.master.database.AppInfoDbHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the system log while the screen is on and records in table startup each app whose process
 * the system starts by itself, for a broadcast or a service.
 */
final class StartUpCheckTask extends AsyncTask<Void, Void, Void> {
    /**
     * Group 1 is the process name: in "Start proc 1234:com.example.app/u0a56 for service", the
     * optional "1234:" is skipped, [\w.]+ takes com.example.app and stops at '/', and [^ ]* takes
     * "/u0a56".
     */
    private static final Pattern START_PROC =
            Pattern.compile("Start proc (?:\\d+:)?([\\w.]+)[^ ]* for (?:broadcast|service)");

    private final ReadStartUpService service;

    StartUpCheckTask(ReadStartUpService service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Process logcat = null;
        try {
            // *:S silences every tag but ActivityManager, which passes at Info and above.
            logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "brief", "ActivityManager:I", "*:S" });
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            String line;
            // paused and cancel are checked only between lines, so a readLine blocked on a quiet
            // log delays the stop until the next line arrives.
            while (!service.paused && !isCancelled() && (line = reader.readLine()) != null) {
                Matcher matcher = START_PROC.matcher(line);
                if (matcher.find() && !matcher.group(1).equals(service.getPackageName())) {
                    record(matcher.group(1));
                }
            }
        } catch (IOException e) {
            // no log to read
        } finally {
            // Ends the logcat child process, which would otherwise keep running after the loop.
            if (logcat != null) {
                logcat.destroy();
            }
        }
        return null;
    }

    static void record(String packageName) {
        AppInfoDbHelper helper = AppInfoDbHelper.getInstance();
        SQLiteDatabase db = helper.getWritableDatabase();
        // The lookup first makes each package stored once, however often it starts.
        Cursor cursor = db.rawQuery("select packagename from startup where packagename=?", new String[] { packageName });
        try {
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("packagename", packageName);
                db.insert("startup", null, values);
            }
        } finally {
            cursor.close();
            helper.close();
        }
    }
}
