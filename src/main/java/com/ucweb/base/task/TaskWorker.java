/*
 * Callable that carries the params given to execute.
 */
package com.ucweb.base.task;

import java.util.concurrent.Callable;

abstract class TaskWorker<Params, Result> implements Callable<Result> {
	Params[] params;
}
