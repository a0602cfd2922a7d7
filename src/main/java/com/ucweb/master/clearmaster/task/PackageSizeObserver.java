/*
 * Receives package size callbacks and lets a caller wait for them: each callback adds cache, code
 * and data sizes to the total, then releases await(); reset() readies the observer for the next
 * package.
 */
package com.ucweb.master.clearmaster.task;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.util.concurrent.CountDownLatch;

public final class PackageSizeObserver extends IPackageStatsObserver.Stub {
    
    private long totalBytes;
    
    CountDownLatch latch = new CountDownLatch(1);
    
    public final long getTotalBytes() {
        return totalBytes;
    }
    
    @Override
    public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        // A null stats still counts down, so a waiter is released even when no sizes arrive.
        if (stats != null) {
            totalBytes += stats.cacheSize;
            totalBytes += stats.codeSize + stats.dataSize;
        }
        latch.countDown();
    }
    
    public final void await() {
        try {
            latch.await();
        } catch (Exception ignored) {
        }
    }
    
    public final void reset() {
        totalBytes = 0;
        latch = new CountDownLatch(1);
    }
    
}
