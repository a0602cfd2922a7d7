/*
 * Pairs a task with its progress values or its single result wrapped in an array.
 */
package com.ucweb.base.task;

final class TaskMessage<Data> {
	final BackgroundTask task;
	final Data[] data;

	TaskMessage(BackgroundTask task, Data... data) {
		this.task = task;
		this.data = data;
	}
}
