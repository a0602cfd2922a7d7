package com.ucweb.base.task;

/**
 * Moves only forward: PENDING to RUNNING in execute(), then RUNNING to FINISHED when the result
 * message is handled.
 */
public enum TaskStatus {
	/**
	 * Indicates that the task has not been executed yet.
	 */
	PENDING,
	/**
	 * Indicates that the task is running.
	 */
	RUNNING,
	/**
	 * Indicates that {@link BackgroundTask#onPostExecute()} has finished.
	 */
	FINISHED
}
