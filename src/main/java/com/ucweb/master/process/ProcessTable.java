/*
 * Parses the output of the ps shell command into an index of rows grouped by their first column,
 * and answers which pids share that column with a given pid. load must return true before
 * getSiblingPids is called, since the maps stay null until then. KillTask2 uses it to widen each
 * item's pid to every process of the same user.
 */
package com.ucweb.master.process;

import com.ucweb.master.base.shell.CommandRunner;
import com.ucweb.master.base.shell.ShellCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ProcessTable {
    private Map<String, List<PsEntry>> processesByName;
    private Map<Integer, String> namesByPid;

    public final boolean load() {
        final List<String> list = new ArrayList<String>();
        CommandRunner.run(new ShellCommand(false, "ps") {
            @Override
            public final void onOutputLine(String line) {
                // Blank lines are dropped so the split below never sees empty rows.
                if ((line = line.trim()).length() > 0) {
                    list.add(line);
                }
            }
        });
        if (!list.isEmpty()) {
            this.processesByName = new HashMap<String, List<PsEntry>>();
            this.namesByPid = new HashMap<Integer, String>();
            
            Iterator<String> i = list.iterator();
            while (i.hasNext()) {
                // Column 0 holds the user, column 1 the pid and column 8 the process name
                String[] items = i.next().split(" +");
                // Only rows that split into exactly nine columns are indexed; others are skipped.
                if (items.length == 9) {
                    int pid = 0;
                    try {
                        pid = Integer.valueOf(items[1]);
                    } catch (Exception e) {
                        // One unparsable pid ends the load with false, leaving the maps partly
                        // filled.
                        return false;
                    }
                    String name = items[0];
                    List<PsEntry> entries = this.processesByName.get(name);
                    if (entries == null) {
                        entries = new ArrayList<PsEntry>();
                        this.processesByName.put(name, entries);
                    }
                    entries.add(new PsEntry(this, pid, items[8]));
                    this.namesByPid.put(pid, name);
                }
            }
            return true;
        }
        return false;
    }

    public final List<Integer> getSiblingPids(int pid) {
        List<PsEntry> siblings;
        
        String name = this.namesByPid.get(pid);
        
        // An unknown pid yields null; for pid 1201 whose row begins with user A, the result lists
        // the pids of all rows beginning with user A, including 1201.
        if (null != name && (siblings = this.processesByName.get(name)) != null) {
            // Only processes whose user name starts with "u" are reported
            if (!name.startsWith("u")) {
                return null;
            }
            
            List<Integer> ids = new ArrayList<Integer>();
            Iterator<PsEntry> iterator = siblings.iterator();
            while (iterator.hasNext()) {
                ids.add(Integer.valueOf(iterator.next().pid));
            }
            return ids;
        }

        return null;
    }
}
