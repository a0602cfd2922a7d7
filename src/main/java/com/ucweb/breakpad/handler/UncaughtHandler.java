package com.ucweb.breakpad.handler;

/**
 * A crash handler implemented as {@link Thread.UncaughtExceptionHandler}, used
 * to report unexpected uncaught exceptions through {@link CrashReporter} and
 * then kill the process.
 * It is installed by {@link CrashReporter}, and you should rarely use it directly.
 */
final class UncaughtHandler implements Thread.UncaughtExceptionHandler {

	private final StateProvider stateProvider;

	public UncaughtHandler(StateProvider provider) {
		stateProvider = provider;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		CrashReporter.reportCrash(throwable);

		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
