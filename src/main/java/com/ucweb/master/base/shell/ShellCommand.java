package com.ucweb.master.base.shell;

/**
 * One or more shell lines run as a unit by a CommandRunner. Output comes line by line on the
 * runner's reader thread; waiters on this object are woken when it finishes.
 */
public class ShellCommand {

    final String[] commands;
    private int exitCode = -1;
    private boolean executing;
    private boolean finished;

    /** handlerEnabled: callers pass false; output is delivered on the reader thread. */
    public ShellCommand(boolean handlerEnabled, String... commands) {
        this.commands = commands;
    }

    /** Called for every output line; by default hands it on to onOutput. */
    public void onOutputLine(String line) {
        onOutput(line);
    }

    public void onOutput(String data) {
    }

    public int getExitCode() {
        return exitCode;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized boolean isExecuting() {
        return executing;
    }

    synchronized void setExecuting() {
        executing = true;
    }

    synchronized void finish(int code) {
        if (!finished) {
            exitCode = code;
            executing = false;
            finished = true;
            notifyAll();
        }
    }
}
