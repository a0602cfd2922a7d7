/*
 * Runs shell commands through CommandRunner. It checks that output arrives line by line and that
 * the exit code comes back. It also checks that a timed-out command yields -1 without breaking the
 * next run.
 */
package com.ucweb.master.base.shell;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommandRunnerTest {

    @Test
    public void runGivesOutputLinesAndExitCode() {
        final List<String> lines = new ArrayList<String>();
        ShellCommand cmd = new ShellCommand(false, "echo one", "echo two; printf three", "(exit 3)") {
            @Override
            public void onOutputLine(String line) {
                lines.add(line);
            }
        };
        // The result is the exit status of the last command, 3. "printf three" writes no newline,
        // yet its text still comes through as a line.
        assertEquals(3, CommandRunner.run(cmd));
        assertEquals(Arrays.asList("one", "two", "three"), lines);
        assertEquals(0, CommandRunner.run(new ShellCommand(false, "true")));
    }

    @Test
    public void timeoutGivesMinusOneAndTheNextCommandRunsOnAFreshShell() {
        CommandRunner runner = CommandRunner.getInstance();
        // "sleep 5" cannot finish within the 200 ms limit, so the runner gives up and returns -1.
        assertEquals(-1, CommandRunner.runWithTimeout(runner, 200, new ShellCommand(false, "sleep 5")));
        // A new getInstance() call made after the timeout must still run a command to exit code 0.
        assertEquals(0, CommandRunner.execute(CommandRunner.getInstance(), new ShellCommand(false, "true")));
    }
}
