/*
 * Handles BackgroundTask messages: progress goes to onProgressUpdate, and a result runs
 * onPostExecute unless cancelled.
 */
package com.ucweb.base.task;

import android.os.Handler;
import android.os.Message;

final class TaskHandler extends Handler {
	static final int MESSAGE_POST_RESULT = 1;
	static final int MESSAGE_POST_PROGRESS = 2;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final void handleMessage(Message msg) {
		TaskMessage result = (TaskMessage) msg.obj;
		switch (msg.what) {
		case MESSAGE_POST_RESULT:
			BackgroundTask task = result.task;
			if (!task.cancelled.get()) {
				task.onPostExecute();
			}
			// FINISHED is set even for a cancelled task, so execute can never run it again.
			task.status = TaskStatus.FINISHED;
			break;

		case MESSAGE_POST_PROGRESS:
			result.task.onProgressUpdate(result.data);
			break;
		}
	}
}
