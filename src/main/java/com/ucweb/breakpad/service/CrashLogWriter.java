package com.ucweb.breakpad.service;

import android.content.Intent;
import android.os.Build;

import com.ucweb.breakpad.InfoHelper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * CrashLogWriter is a helper class used by {@link BreakpadService}, to write
 * exception logs
 * like stack-traces, exception message and etc. to the given
 * filename of the crash.
 * 
 */
public class CrashLogWriter {

	private final static String TAG = CrashLogWriter.class.getName();

	/**
	 * Write the crash log file to the log directory.
	 * 
	 * @param intent carries the crash type, pid, tid, app state and stack traces
	 * as extended data.
	 * 
	 * @return Whether the log file saved normally.
	 */
	public synchronized static boolean saveCrashLog(Intent intent) {
		final String type = intent.getStringExtra("com.ucweb.breakpad.crash_type");
		final ArrayList<String> statckTraces = intent
				.getStringArrayListExtra("com.ucweb.breakpad.app_statck_traces");
		final int pid = intent.getIntExtra("com.ucweb.breakpad.crash_pid", 0);
		final int tid = intent.getIntExtra("com.ucweb.breakpad.crash_tid", 0);
		final String state = intent.getStringExtra("com.ucweb.breakpad.app_state");

		final String logDir = InfoHelper.getLogDir();

		// Pre-clean first: delete the oldest file once there are 10 or more
		final File dir = new File(logDir);
		if (dir.exists() && dir.isDirectory()) {
			final File[] list = dir.listFiles();
			if (list != null && list.length >= 10) {
				Arrays.sort(list, new Comparator<File>() {
					@Override
					public int compare(File file1, File file2)
                    {
						if (file1.lastModified() > file2.lastModified()) {
							return 1;
						} else if (file1.lastModified() < file2.lastModified()) {
							return -1;
						} else {
							return 0;
						}
					}
				});

				list[0].delete();
			}
		}

		if (!dir.exists()) dir.mkdirs();

		// 1. create a log file
		final String fileName = InfoHelper.generateLogFileName(state, type);
		final String logPath = logDir + File.separator + fileName;

		String ziptool = InfoHelper.getZiptoolPath();

		FileOutputStream fos = null;
		DataOutputStream dos = null;
		Process logCatProc = null;
		BufferedReader reader = null;
		try {
			fos = new FileOutputStream(logPath);
			dos = new DataOutputStream(fos);

			String text = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n";

			text += String.format(
					"Basic Information: 'pid: %d/tid: %d/logver: 2/time: %s/cpu: %s'\n", pid, tid,
					InfoHelper.getCurrentTime(), android.os.Build.CPU_ABI);
			text += "fingerprint: '" + android.os.Build.FINGERPRINT + "'\n";
			text += String.format("Runtime Information: 'maxheap: %s'\n",
					Runtime.getRuntime().maxMemory());

			text += "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n";

			dos.writeBytes(text);
			if (statckTraces != null) {
				for (String st : statckTraces) {
					dos.writeBytes(st);
				}
			}
			/* Append the recent logcat output */
			dos.writeBytes("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
			dos.writeBytes("loagcat:\n");
			final int maxLogcatLines = 256;
			int actualLogcatLines = 0;
			boolean truncated = false;
			logCatProc = Runtime.getRuntime().exec(
					new String[] {
							"logcat", "-d", "-t", "200"
					});
			reader = new BufferedReader(new InputStreamReader(
					logCatProc.getInputStream()), 8096);
			String logCatLine = "";
			while ((logCatLine = reader.readLine()) != null) {
				if (actualLogcatLines >= maxLogcatLines) {
					truncated = true;
					break;
				} else {
					dos.writeBytes(logCatLine);

					dos.writeBytes("\n");
				}
				actualLogcatLines++;
			}

			if (truncated) {
				dos.writeBytes(">>>>>>>>>>>>>>>>DLog file NOT integrate, xxx bytes truncated! <<<<<<<<<<<<<<<<");
				dos.writeBytes("\n");
			}
			reader.close();

			dos.flush();
			dos.close();
			fos.flush();
			fos.close();
			Runtime.getRuntime().exec(
					new String[] {
							"logcat", "-c"
					}).waitFor();
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(reader);
			closeQuietly(dos);
			closeQuietly(fos);
			if (logCatProc != null) {
				logCatProc.destroy();
			}
		}

			try {
				Runtime.getRuntime().exec(
						new String[] {
								ziptool, "-e", logPath, logPath
						}).waitFor();
			} catch (IOException ie) {
			} catch (InterruptedException ie) {
			}

		return true;
	}

	/** Closes c, if any, ignoring a failure; CrashUploader uses it too. */
	static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException ie) {
		}
	}
}
