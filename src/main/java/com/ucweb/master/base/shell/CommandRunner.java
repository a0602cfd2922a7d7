package com.ucweb.master.base.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * A long-lived sh (or su) process. Commands are queued and written to its input, each followed by
 * an echo of a marker and its exit code; a reader thread passes the output lines to the command
 * until the marker comes, then finishes it.
 */
public class CommandRunner {

    private static final String MARKER = "__shell_cmd_end__";

    private static CommandRunner instance;
    private static CommandRunner rootInstance;

    /** A command has been written and has not finished yet. */
    public boolean executing;
    /** The reader thread is waiting for output. */
    public boolean reading;

    private final String shell;
    private final LinkedList<ShellCommand> pending = new LinkedList<ShellCommand>();
    private Process process;
    private OutputStream input;
    private boolean closed;

    private CommandRunner(String shell) {
        this.shell = shell;
    }

    public static synchronized CommandRunner getInstance() {
        if (instance == null || instance.closed) {
            instance = new CommandRunner("sh");
        }
        return instance;
    }

    public static synchronized CommandRunner getRootInstance() {
        if (rootInstance == null || rootInstance.closed) {
            rootInstance = new CommandRunner("su");
        }
        return rootInstance;
    }

    /** Runs the command on the plain shell and waits for it; -1 when it could not run. */
    public static int run(ShellCommand command) {
        return execute(getInstance(), command);
    }

    public static int execute(ShellCommand command) {
        return execute(getInstance(), command);
    }

    /** Queues the command on the runner and waits until it finishes. */
    public static int execute(CommandRunner runner, ShellCommand command) {
        return runWithTimeout(runner, 0, command);
    }

    /**
     * Queues the command and waits up to timeout ms (0 waits for good). A command still running
     * then gives -1, and the runner is closed so later commands start a fresh shell.
     */
    public static int runWithTimeout(CommandRunner runner, int timeout, ShellCommand command) {
        runner.add(command);
        long end = System.currentTimeMillis() + timeout;
        synchronized (command) {
            while (!command.isFinished()) {
                long left = end - System.currentTimeMillis();
                if (timeout > 0 && left <= 0) {
                    break;
                }
                try {
                    command.wait(timeout > 0 ? left : 0);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (!command.isFinished()) {
            runner.close();
            return -1;
        }
        return command.getExitCode();
    }

    /** Queues the command; it finishes with -1 if the shell cannot be started or written to. */
    public synchronized void add(ShellCommand command) {
        try {
            if (closed) {
                throw new IOException("closed");
            }
            if (process == null) {
                start();
            }
            StringBuilder sb = new StringBuilder();
            for (String line : command.commands) {
                sb.append(line).append('\n');
            }
            sb.append("echo ").append(MARKER).append(" $?\n");
            pending.add(command);
            command.setExecuting();
            executing = true;
            input.write(sb.toString().getBytes());
            input.flush();
        } catch (IOException e) {
            pending.remove(command);
            command.finish(-1);
        }
    }

    private void start() throws IOException {
        ProcessBuilder builder = new ProcessBuilder(shell);
        builder.redirectErrorStream(true);
        process = builder.start();
        input = process.getOutputStream();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                readOutput(reader);
            }
        }, "CommandRunner-" + shell);
        thread.setDaemon(true);
        thread.start();
    }

    private void readOutput(BufferedReader reader) {
        try {
            while (true) {
                reading = true;
                String line = reader.readLine();
                reading = false;
                if (line == null) {
                    break;
                }
                ShellCommand current = current();
                int at = line.indexOf(MARKER);
                if (at < 0) {
                    if (current != null) {
                        current.onOutputLine(line);
                    }
                    continue;
                }
                if (at > 0 && current != null) {
                    current.onOutputLine(line.substring(0, at));
                }
                int code;
                try {
                    code = Integer.parseInt(line.substring(at + MARKER.length()).trim());
                } catch (NumberFormatException e) {
                    code = -1;
                }
                finishCurrent(code);
            }
        } catch (IOException e) {
        }
        reading = false;
        int code = -1;
        try {
            code = process.waitFor();
        } catch (InterruptedException e) {
        }
        // The shell ended: its last command (e.g. an exec) takes the shell's exit value.
        synchronized (this) {
            closed = true;
        }
        finishCurrent(code);
        while (current() != null) {
            finishCurrent(-1);
        }
    }

    private synchronized ShellCommand current() {
        return pending.peek();
    }

    private void finishCurrent(int code) {
        ShellCommand done;
        synchronized (this) {
            done = pending.poll();
            executing = !pending.isEmpty();
        }
        if (done != null) {
            done.finish(code);
        }
    }

    /** Ends the shell; queued commands finish with -1. */
    private void close() {
        Process p;
        synchronized (this) {
            closed = true;
            p = process;
        }
        if (p != null) {
            p.destroy();
        }
    }
}
