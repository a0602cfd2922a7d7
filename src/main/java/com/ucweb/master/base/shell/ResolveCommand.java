/*
 * Shell command that appends every output chunk it receives to the StringBuilder its creator
 * passes in.
 */
package com.ucweb.master.base.shell;

final class ResolveCommand extends ShellCommand {
    
    private final StringBuilder output;

    ResolveCommand(String[] commands, StringBuilder output) {
        super(false, commands);
        this.output = output;
    }

    @Override
    public void onOutput(String data) {
        output.append(data);
    }
    
}
