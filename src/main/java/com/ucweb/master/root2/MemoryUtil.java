/*
 * Memory helpers: they read total, available and per-process memory, and terminate other apps to
 * free memory. getOtherAppsMemory and killBackgroundApps walk the running processes the same way.
 * They skip this app, keep only processes whose name equals an installed package name, skip
 * keep-listed packages, and add up each match's PSS through getProcessPss. killBackgroundApps also
 * requires a user app, stops each match through several ActivityManager and Process calls, and, on
 * rooted devices, force-stops the whole list on a background thread. It returns the count and the
 * bytes measured before the kills.
 */
package com.ucweb.master.root2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ucweb.base.AppContext;
import com.ucweb.master.process.scan.AppInfo;
import com.ucweb.master.clearmaster.model.SizeRecord;
import com.ucweb.master.database.KeepListDao;
import com.ucweb.master.root.RootManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;

public final class MemoryUtil
{
    /**
     * One-element pid array kept per thread, so getProcessPss reuses an array on each call without
     * threads sharing it.
     */
    private static ThreadLocal<int[]> pidBuffer;
    
    static {
        MemoryUtil.pidBuffer = new ThreadLocal<int[]>();
    }
    
    /**
     * Linear scan that stops at the first package-name match; an empty list or a null name gives
     * false.
     */
    public static boolean containsPackage(final List<AppInfo> list, final String packageName) {
        final Iterator<AppInfo> iterator = list.iterator();
        boolean found = false;
        while (true) {
            if (iterator.hasNext()) {
                if (iterator.next().getPackageName().equals(packageName)) {
                    found = true;
                    break;
                }
                continue;
            }
            break;
        }
        return found;
    }
    
    /** Memory that a boost can free: what the other apps use. */
    public static long getCleanableSize() {
        return getOtherAppsMemory();
    }

    public static long getAvailableMemory() {
        // availMem is in bytes, as ActivityManager reports it.
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager)AppContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
    
    public static long getOtherAppsMemory() {
        final ActivityManager activityManager = (ActivityManager)AppContext.getSystemService(Context.ACTIVITY_SERVICE);
        final PackageManager packageManager = AppContext.getPackageManager();
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        long totalPss = 0L;
        final String packageName = AppContext.getContext().getPackageName();
        for (int size = runningAppProcesses.size(), i = 0; i < size; ++i) {
            final ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcesses.get(i);
            final String processName = runningAppProcessInfo.processName;
            // Processes named after this app are skipped, so its own memory is never counted.
            if (!processName.equals(packageName)) {
                ApplicationInfo applicationInfo;
                try {
                    // A child process name such as "pkg:remote" does not resolve to a package, so
                    // the lookup fails, applicationInfo becomes null and that process is not
                    // counted.
                    applicationInfo = packageManager.getApplicationInfo(processName, PackageManager.GET_UNINSTALLED_PACKAGES);
                }
                catch (Exception ex) {
                    applicationInfo = null;
                }
                // Requiring the process name to equal the package name limits the sum to each
                // app's main process, and keep-listed packages are left out.
                if (applicationInfo != null && applicationInfo.sourceDir != null && processName.equals(applicationInfo.packageName) && !KeepListDao.isInKeepList(processName)) {
                    totalPss += getProcessPss(runningAppProcessInfo.pid);
                }
            }
        }
        return totalPss;
    }
    
    public static int getProcessPss(final int pid) {
        final ActivityManager activityManager = (ActivityManager)AppContext.getSystemService(Context.ACTIVITY_SERVICE);
        int totalPss = 0;
        if (activityManager != null) {
            int[] pidBuffer;
            // The first call on a thread creates that thread's buffer; later calls on the same
            // thread reuse it.
            if ((pidBuffer = MemoryUtil.pidBuffer.get()) == null) {
                pidBuffer = new int[1];
                MemoryUtil.pidBuffer.set(pidBuffer);
            }
            pidBuffer[0] = pid;
            try {
                // getTotalPss is in kilobytes, so multiplying by 1024 gives bytes: for example,
                // 20480 KB becomes 20971520 bytes.
                totalPss = activityManager.getProcessMemoryInfo(pidBuffer)[0].getTotalPss() * 1024;
            }
            catch (Throwable t) {
                // the size stays 0 when the process can't be queried
            }
        }
        return totalPss;
    }
    
    public static long getTotalMemory() {
        long totalBytes = 0L;
        try {
            final FileReader fileReader = new FileReader("/proc/meminfo");
            final BufferedReader bufferedReader = new BufferedReader(fileReader, 4096);
            // The first line of /proc/meminfo has the form "MemTotal: 1024000 kB"; splitting on
            // whitespace gives the number at index 1, so 1024000 kB becomes 1048576000 bytes.
            totalBytes = Long.parseLong(bufferedReader.readLine().split("\\s+")[1]) * 1024L;
            bufferedReader.close();
            fileReader.close();
        }
        catch (Exception ex) {
            // the size stays as read so far when /proc/meminfo can't be read
        }
        return totalBytes;
    }
    
    @SuppressLint({ "NewApi" })
    public static SizeRecord killBackgroundApps() {
        final SizeRecord sizeRecord = new SizeRecord();
        long totalPss = 0L;
        final ActivityManager activityManager = (ActivityManager)AppContext.getSystemService(Context.ACTIVITY_SERVICE);
        final PackageManager packageManager = AppContext.getPackageManager();
        List<ApplicationInfo> installedApplications;
        try {
            // If the installed-app list can't be read it stays null, and the check below then
            // skips every process, so the result is a count of 0 and 0 bytes.
            installedApplications = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        }
        catch (Exception ex) {
            installedApplications = null;
        }
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        String killedPackages = "";
        final String packageName = AppContext.getContext().getPackageName();
        int count = 0;
        for (final ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            final String processName = runningAppProcessInfo.processName;
            if (!processName.equals(packageName) && installedApplications != null) {
                for (final ApplicationInfo applicationInfo : installedApplications) {
                    // Each running process is checked against every installed app, and the same
                    // tests as getOtherAppsMemory apply, plus the user-app test.
                    if (applicationInfo.sourceDir != null && processName.equals(applicationInfo.packageName) && PackageUtils.isUserApp(applicationInfo) && !KeepListDao.isInKeepList(processName)) {
                        ++count;
                        // Memory is measured before the process is stopped, because a killed pid
                        // can no longer be queried.
                        totalPss += getProcessPss(runningAppProcessInfo.pid);
                        final StringBuilder sb = new StringBuilder(String.valueOf(killedPackages));
                        // Builds a comma-terminated list, for example "a,b,", whose last comma is
                        // removed before the force-stop.
                        killedPackages = sb.append(processName).append(",").toString();
                        final int pid = runningAppProcessInfo.pid;
                        // On rooted devices the pid is first killed through the root shell, and
                        // then the ActivityManager and Process calls below run in any case.
                        if (RootManager.isRooted()) {
                            RootShell.execShell("kill " + pid);
                        }
                        final ActivityManager activityManager2 = (ActivityManager)AppContext.getSystemService(Context.ACTIVITY_SERVICE);
                        activityManager2.restartPackage(processName);
                        // killBackgroundProcesses exists from API level 8, so it is guarded by a
                        // runtime check; this is also why the NewApi lint warning is suppressed.
                        if (Build.VERSION.SDK_INT >= 8) {
                            activityManager2.killBackgroundProcesses(processName);
                        }
                        android.os.Process.killProcess(pid);
                    }
                }
            }
        }
        if (RootManager.isRooted() && killedPackages.length() > 0) {
            final String packageList = killedPackages.substring(0, killedPackages.length() - 1);
            if (!TextUtils.isEmpty(packageList) && RootManager.isRooted()) {
                // The force-stop of the joined package list runs on a new thread, so the caller
                // does not wait for the root shell.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        RootShell.forceStopPackage(packageList);
                    }
                }).start();
            }
        }
        // The count is the number of process-and-package matches, and the bytes are their summed
        // PSS.
        sizeRecord.setCount(count);
        sizeRecord.setBytes(totalPss);
        return sizeRecord;
    }
}
