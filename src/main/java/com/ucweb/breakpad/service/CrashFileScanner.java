package com.ucweb.breakpad.service;

import com.ucweb.breakpad.InfoHelper;

import java.io.File;

/**
 * A helper class used by {@link BreakpadService} to do the actual upload work,
 * this class will perform a scanning action on the crash-log directory,
 * if any log file occurs, the upload-request will be sent to server,
 * otherwise, the scanner will do nothing.
 * 
 * @see CrashUploader
 * 
 */
public class CrashFileScanner {

	private final static String TAG = CrashFileScanner.class.getName();

	/**
	 * Scan all the files in the crash dir,
	 * upload every file with the .jm extension through {@link CrashUploader},
	 * and then remove it if uploaded successfully.
	 * Files with other extensions are removed without upload.
	 */
	public static void scanCrashFiles() {
		final String logDir = InfoHelper.getLogDir();

		final File dir = new File(logDir);
		try {

			final File[] list = dir.listFiles();
			boolean result = true;

			if (list == null) return;

			for (File file : list) {
				result = true;
				if (file.isFile()) {
					final UploadInfo info = new UploadInfo(file.getAbsolutePath(),
							InfoHelper.buildUploadUrl("https://crashlog.example:8012/log.php"));

					if (file.getName().endsWith(".jm")) {
						result &= CrashUploader.getInstance().upload(info);
					}
					if (result) file.delete();
				}
			}
		} catch (Exception e) {
		}
	}
}
