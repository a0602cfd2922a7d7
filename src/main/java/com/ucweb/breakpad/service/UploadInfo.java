package com.ucweb.breakpad.service;

/**
 * A helper class for {@link CrashUploader}, describing a crash log file to
 * upload and the server url to upload it to.
 * 
 */
public final class UploadInfo {

	private String filePath;
	private String serverUrl;

	/**
	 * Returns a info object that describes a target crash log file and the server
	 * url.
	 */
	public UploadInfo(String filePath, String serverUrl) {
		this.filePath = filePath;
		this.serverUrl = serverUrl;
	}

	/**
	 * Get the file path of this object
	 */
	public final String getFilePath() {
		return filePath;
	}

	/**
	 * Get the server url of this object
	 */
	public final String getServerUrl() {
		return serverUrl;
	}
}
