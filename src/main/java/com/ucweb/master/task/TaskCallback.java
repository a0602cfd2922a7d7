package com.ucweb.master.task;

/**
 * Callbacks of CallbackAsyncTask. Progress and result callbacks are called in
 * the main thread.
 */
public abstract class TaskCallback<Progress, Result> {
	/**
	 * Default no-ops, so subclasses override only what they need.
	 */
	public void onProgress(Progress... values) {
	}

	public void onResult(Result result) {
	}

	public void onFinished(Result result) {
	}
}
