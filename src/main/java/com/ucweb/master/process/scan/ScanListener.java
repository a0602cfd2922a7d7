/*
 * Hooks around a scan: filtering before creation, then calls on adding and around merging.
 */
package com.ucweb.master.process.scan;

public abstract interface ScanListener<T> {
    public abstract void onAdded(T appInfo);

    public abstract void onUpdated(T appInfo);

    public abstract void onExisting(T appInfo);

    public abstract boolean shouldInclude(String packageName, String processName);
}
