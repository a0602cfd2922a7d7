/*
 * Kills a list of processes on a background KillTask2 and remembers every item it was asked to
 * kill. Each execute call starts a fresh task wired to the callback given at construction, and
 * cancel reaches only the most recent task.
 */
package com.ucweb.master.process;

import com.ucweb.master.task.ProgressUpdate;
import com.ucweb.master.task.TaskCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KillManager implements ProcessKiller {
    static final String TAG = KillManager.class.getName();
    private Set<ProcessItem> killed;
    private KillTask2 task ;
    private TaskCallback<ProgressUpdate, Integer> callback;
  
    public KillManager(TaskCallback<ProgressUpdate, Integer> callback) {
        this.killed = new HashSet<ProcessItem>();
        this.callback = callback;
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final void execute(List<ProcessItem> processItems) {
        if (processItems != null) {
            processItems.size();
        }
        task = task;
        // Nothing here removes from this set, so it grows across calls; no equality is defined on
        // ProcessItem, so the same item object is held once.
        killed.addAll(processItems);
        task = new KillTask2(this);
        task.setListener(callback);
        task.items = processItems;
        task.execute(new Void[0]);
    }

    @Override
    public final void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }

    public final Set<ProcessItem> getKilled() {
        return killed;
    }
}
