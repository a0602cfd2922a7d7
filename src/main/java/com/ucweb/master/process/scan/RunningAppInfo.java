/*
 * Extends the package record with icon, pid and memory. The first process or service of a package
 * sets the pid and starts the memory at its PSS; each later one merged in adds its PSS once per
 * distinct pid, so memory is the total over the package's processes.
 */
package com.ucweb.master.process.scan;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;
import com.ucweb.base.Preconditions;
import com.ucweb.master.root2.MemoryUtil;

import java.util.HashSet;
import java.util.Set;

public class RunningAppInfo extends AppInfo {
	private Drawable icon;
	private long memory;
	private Set<Integer> childPids;
	private int pid = -1;

	@Override
	public final AppInfo loadApplicationInfo(ApplicationInfo applicationInfo) {
		Drawable drawable;
		// Label first, then icon; an OutOfMemoryError while loading the icon leaves it null.
		super.loadApplicationInfo(applicationInfo);
		if (applicationInfo != null) {
			try {
				PackageManager pm = AppContext.getPackageManager();
				drawable = applicationInfo.loadIcon(pm);
				this.icon = drawable;
			} catch (OutOfMemoryError e) {
			}
		}
		return this;
	}

	@Override
	public final AppInfo loadProcessInfo(RunningAppProcessInfo runningAppProcessInfo) {
		// Each item may be loaded only once; a second load of the same object fails this check.
		Preconditions.check(this.pid == -1 && this.icon == null, "");
		super.loadProcessInfo(runningAppProcessInfo);
        this.pid = runningAppProcessInfo.pid;
        // Memory starts at 0, so after the first load it holds this pid's PSS.
        this.memory += MemoryUtil.getProcessPss(this.pid);
        return this;
	}

	@Override
	public final AppInfo loadServiceInfo(RunningServiceInfo runningServiceInfo) {
		Preconditions.check(this.pid == -1 && this.icon == null, "");
		super.loadServiceInfo(runningServiceInfo);
        this.pid = runningServiceInfo.pid;
        this.memory += MemoryUtil.getProcessPss(runningServiceInfo.pid);
        return this;
	}

	@Override
	public final AppInfo onProcessRemoved(RunningAppProcessInfo runningAppProcessInfo) {
		addChildPid(runningAppProcessInfo.pid);
		return this;
	}

	@Override
	public final AppInfo onServiceRemoved(RunningServiceInfo runningServiceInfo) {
		addChildPid(runningServiceInfo.pid);
		return this;
	}

	public final int getPid() {
		return this.pid;
	}

	public final long getMemory() {
		return this.memory;
	}

	/** getMemory under the name the memory boost views read it by. */
	public final long getMemorySize() {
		return this.memory;
	}

	/**
	 * Overwrites the accumulated total; ScanTask uses it for items measured at 0.
	 */
	public final void setMemory(long memory) {
		this.memory = memory;
	}

	@Override
	public final Drawable getIcon() {
		return this.icon;
	}

	// Adds the memory of a further process of the same package once per pid
	private void addChildPid(int pid) {
		// For an item loaded from pid 100 with PSS 2000: merging pid 100 changes nothing, merging
		// pid 200 with PSS 500 gives 2500, and merging pid 200 again leaves 2500.
		if (pid != this.pid) {
            boolean alreadyAdded = false;
            
            if (this.childPids == null) {
                this.childPids = new HashSet<Integer>();
            } else {
                alreadyAdded = this.childPids.contains(pid);
            }
            
            if (!alreadyAdded) {
                this.childPids.add(pid);
                this.memory += MemoryUtil.getProcessPss(pid);
            }
        }
	}
}
