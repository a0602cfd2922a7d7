package com.ucweb.master.task;

import android.os.AsyncTask;

/**
 * Wrapper of AsyncTask that forwards progress updates and the result to a
 * TaskCallback, if one is set.
 * 
 * Params are passed to doInBackground.
 */
public abstract class CallbackAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	/**
	 * When null, progress and results are dropped.
	 */
	protected TaskCallback<Progress, Result> listener;

	public CallbackAsyncTask() {
		listener = null;
	}

	/**
	 * Returns this so calls can chain, e.g. setListener(cb).execute().
	 */
	public final CallbackAsyncTask<Params, Progress, Result> setListener(TaskCallback<Progress, Result> callback) {
		listener = callback;
		return this;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * AsyncTask calls this on the main thread, so the listener may touch views.
	 */
	@Override
	protected void onProgressUpdate(Progress... values) {
		if (listener != null)
			listener.onProgress(values);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Result result) {
		if (listener != null) {
			listener.onResult(result);
		}
		super.onPostExecute(result);
	}
}
