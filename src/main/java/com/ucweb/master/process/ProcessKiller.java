/*
 * Contract for a killer: a type code, a run over items, and cancel.
 */
package com.ucweb.master.process;

import java.util.List;

public interface ProcessKiller {
    public abstract int getType();

    public abstract void execute(List<ProcessItem> items);

    public abstract void cancel();
}
