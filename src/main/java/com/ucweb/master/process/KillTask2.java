/*
 * Stops the chosen packages through a root shell, then kills every process sharing their user.
 * doInBackground runs the kill pass, rescans running apps, and repeats the pass if
 * MemoryUtil.containsPackage finds any chosen package among them; only the first pass's memory
 * count is returned. Each pass force-stops the packages, then reads the ps table and sends one
 * kill -9 for all pids found.
 */
package com.ucweb.master.process;

import com.ucweb.base.util.SdkVersion;
import com.ucweb.master.base.shell.CommandRunner;
import com.ucweb.master.base.shell.ShellCommand;
import com.ucweb.master.process.scan.AppInfo;
import com.ucweb.master.process.scan.ProcessScanner;
import com.ucweb.master.root2.MemoryUtil;
import com.ucweb.master.root2.RootShell;
import com.ucweb.master.task.CallbackAsyncTask;
import com.ucweb.master.task.ProgressUpdate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class KillTask2 extends CallbackAsyncTask {
    /**
     * Set by KillManager before execution and read by index in each pass.
     */
    public List<ProcessItem> items;
    final KillManager manager;
    
    public KillTask2(KillManager killManager) {
        manager = killManager;
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        
        int n = killByPid(); // 先杀第一遍
        
        List<ProcessItem> list = items;
        List<ProcessItem> stillRunning = new ArrayList<ProcessItem>();
        ProcessScanner<AppInfo> ps = new ProcessScanner<AppInfo>(AppInfo.class, null);
        List<AppInfo> runningApps = ps.scan();
        for (ProcessItem item : list) {
            String pkgName = item.getPackageName();
            if (MemoryUtil.containsPackage(runningApps, pkgName)) {
                stillRunning.add(item);
            }
        }

        if (stillRunning.size() > 0) {
            killByPid(); // Kill失败, 重新执行一次
        }

        return n;
    }

    /**
     * Used below API 14: one root call stops every item, and the memory of each visited item is
     * counted whether or not the stop worked.
     */
    private int forceStopAll() {
        String pkgs = " ";
        int n = 0;

        for (int i = 0; i < items.size() && !isCancelled(); i++) {
            ProcessItem processItem = items.get(i);
            pkgs = pkgs + processItem.getPackageName() + ",";
            n = (int) (n + processItem.getMemory());
        }

        RootShell.forceStopPackage(pkgs);
        return n;
    }

    private int killByPid() {
        if (items != null) {
            items.size();
        }
        
        // Counts memory only for items whose stop command returned true; with items of 3000 and
        // 5000 where only the first returns true, n is 3000.
        int n = 0;
        if (SdkVersion.isAtLeast(14)) {
            for (int i = 0; i < items.size() && !isCancelled(); i++) {
                ProcessItem processItem = items.get(i);
                String cmd = "am force-stop " + processItem.getPackageName();
                if (RootShell.execShell(cmd)) {
                    n = (int) (n + processItem.getMemory());
                }
                publishProgress(new ProgressUpdate[0]);
            }
        } else {
            n =forceStopAll();
        }
        
        // Pids of every ps row sharing each item's user are joined into one command, such as kill
        // -9 then 1201 1202; an item pid of -1 or one missing from the table adds nothing.
        boolean pidFound = false;
        ProcessTable processTable = new ProcessTable();
        String cmd = "kill -9 ";
        if (processTable.load()) {
            for (int i = 0; i < items.size(); i++) {
                List<Integer> pids;
                if (isCancelled()) {
                    break;
                }
                pids = processTable.getSiblingPids(items.get(i).getPid());
                if (pids != null) {
                    Iterator<Integer> iterator = pids.iterator();
                    while (iterator.hasNext()) {
                        cmd = cmd + " " + iterator.next();
                        pidFound = true;
                    }
                }
            }
        }
        // Sent only if some pid was found and the task is not cancelled; any failure to run it is
        // ignored.
        if (pidFound && !isCancelled()) {
            try {
                CommandRunner runner = CommandRunner.getInstance();
                ShellCommand shellCommand = new ShellCommand(false, cmd);
                int exitCode = CommandRunner.execute(runner, shellCommand);
            } catch (Exception e) {
            }
        }
        return n;
    }
}
