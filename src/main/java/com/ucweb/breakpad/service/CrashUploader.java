package com.ucweb.breakpad.service;

import com.ucweb.base.lifecycle.AppState;
import com.ucweb.base.lifecycle.StateObserver;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * CrashUploader is used to upload crash log files to the server as
 * multipart/form-data POST requests based on a {@link URLConnection} object.
 * A response code outside the 2xx range counts as a failed upload.
 */
public class CrashUploader {

	static CrashUploader instance;
	private final static String TAG = CrashUploader.class.getName();

	// clears the cached instance when the app state changes to 1
	private static StateObserver listener = new StateObserver() {
		@Override
		public final void onStateChanged(int state) {
			switch (state) {
			case StateObserver.CREATED:
				instance = null;
				break;
			default:
				break;
			}
		}
	};

	static synchronized CrashUploader getInstance() {
		if (instance == null) {
			instance = new CrashUploader();
			AppState.observers.addObserver(listener);
		}
		return instance;
	}

	private CrashUploader() {
	}

	/**
	 * Try to upload a crash log file. Note that you should NEVER call this on
	 * the UI thread, since the network request may take a long time.
	 * 
	 * @param info needed parameters wrapped in a {@link UploadInfo} object,
	 * the filename and the server url.
	 * @return false if an exception occurred while uploading or the server
	 * answered with a non-2xx status, true otherwise.
	 */
	public static boolean upload(UploadInfo info) {
		final String fileName = info.getFilePath();
		final String serverURL = info.getServerUrl();

		HttpURLConnection urlConn = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		try {
			final URL url = new URL(serverURL);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(true);
			urlConn.setRequestMethod("POST");

			final String boundary = "------crash_multipart_boundary_1QAZ_5yuiop";
			final String contentType = "multipart/form-data; boundary=";
			urlConn.setRequestProperty("Content-Type", contentType + boundary);

			dos = new DataOutputStream(urlConn.getOutputStream());
			fis = new FileInputStream(fileName);
			final String fileEntity = new StringBuffer()//
			.append("--").append(boundary).append("\r\n")//
			.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
			.append(fileName).append("\"\r\n")//
			.append("Content-Type: application/octet-stream\r\n")//
			.append("\r\n").toString();

			dos.write(fileEntity.getBytes());

			int bufSize = Math.min(fis.available(), 128 * 1024); // chunk
																	// size
			final byte[] buffer = new byte[bufSize];
			int length = fis.read(buffer, 0, bufSize);
			while (length > 0) {
				dos.write(buffer, 0, length);
				bufSize = Math.min(fis.available(), 128 * 1024);
				length = fis.read(buffer, 0, bufSize);
			}

			dos.writeBytes("\r\n");
			final String attachmentEnd = new StringBuffer()//
			.append("--").append(boundary).append("--").toString();

			dos.writeBytes(attachmentEnd);
			final int responseCode = urlConn.getResponseCode();
			urlConn.getResponseMessage();

			dos.flush();
			dos.close();
			fis.close();

			if (responseCode < 200 || responseCode >= 300) {
				return false;
			}

		} catch (Exception e) {
			return false;
		} finally {
			CrashLogWriter.closeQuietly(dos);
			CrashLogWriter.closeQuietly(fis);
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}

       	return true;
	}
}
