/*
 * One parsed ps row: its pid, its last column and the owning table.
 */
package com.ucweb.master.process;

final class PsEntry {
    PsEntry(ProcessTable table, int pid, String name) {
        this.table = table;
        this.pid = pid;
        this.name = name;
    }

    final ProcessTable table;
    public int pid;
    public String name;
}
