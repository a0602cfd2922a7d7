/*
 * Runs doInBackground on an executor and reports progress and completion through one Handler.
 * execute moves the task from PENDING to RUNNING, calls onPreExecute on the caller's thread and
 * submits a FutureTask; the result message makes TaskHandler call onPostExecute unless cancelled
 * and set FINISHED.
 */
package com.ucweb.base.task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {
	public static final Executor serialExecutor = new SerialExecutor();
	public static final Executor defaultExecutor = SerialExecutor.DEFAULT;
	
	volatile TaskStatus status = TaskStatus.PENDING;

	private final Executor executor;
	private final TaskWorker<Params, Result> worker;
	private final FutureTask<Result> future;
	
	final AtomicBoolean cancelled = new AtomicBoolean();
	final AtomicBoolean taskInvoked = new AtomicBoolean();

	private static final TaskHandler mainHandler = new TaskHandler();

	private BackgroundTask(Executor executor) {
		this.executor = executor;
		this.worker = new TaskWorker<Params, Result>() {
			@Override
			public Result call() throws Exception {
				// Marks that the work started, so done() does not post a second result.
				taskInvoked.set(true);
				return postResult(doInBackground());
			}
		};
		this.future = new FutureTask<Result>(worker) {
			@Override
			protected void done() {
				try {
					// Covers a task cancelled before call() ran: a null result is still posted, so
					// the task reaches FINISHED.
					postResultIfNotInvoked(get());
				} catch (InterruptedException | ExecutionException | CancellationException e) {
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	public BackgroundTask() {
		this(serialExecutor);
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground();

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute() {
	}

	private void postResultIfNotInvoked(Result result) {
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	private Result postResult(Result result) {
		mainHandler
				.obtainMessage(TaskHandler.MESSAGE_POST_RESULT,
						new TaskMessage<Result>(this, result)).sendToTarget();
		return result;
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final boolean cancel() {
		cancelled.set(true);
		// true lets FutureTask interrupt a running doInBackground; the flag is set first so
		// progress stops and onPostExecute is skipped.
		return future.cancel(true);
	}

	public final BackgroundTask<Params, Progress, Result> execute(
			Params... params) {
		// A task runs only once; any status other than PENDING throws.
		if (status != TaskStatus.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed "
								+ "(a task can be executed only once)");
			}
		}

		status = TaskStatus.RUNNING;
		onPreExecute();
		worker.params = params;
		executor.execute(future);
		return this;
	}

	protected final void publishProgress(Progress... values) {
		if (!cancelled.get())
			mainHandler.obtainMessage(TaskHandler.MESSAGE_POST_PROGRESS,
					new TaskMessage<Progress>(this, values)).sendToTarget();
	}
}
