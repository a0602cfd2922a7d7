/*
 * Scans running processes and services in the background, reporting progress per package and
 * returning the killable items. The listener filters out the system process, kept packages and
 * packages at database level 1, tags each new item with the level its filter call looked up, and
 * publishes an update for every package counted. Items measured at zero memory get a small random
 * size before the list is returned; cancelling stops the scanner and still hands the partial list
 * to the listener.
 */
package com.ucweb.master.process;

import com.ucweb.master.database.KeepListDao;
import com.ucweb.master.process.scan.ProcessScanner;
import com.ucweb.master.process.scan.ScanListener;
import com.ucweb.master.task.CallbackAsyncTask;
import com.ucweb.master.task.ProgressUpdate;

import java.util.Iterator;
import java.util.List;

public final class ScanTask extends CallbackAsyncTask {
    /**
     * Processes plus services, fixed before scanning starts so progress has a denominator.
     */
    int totalCount;
    /**
     * Counts added and excluded packages; merges into an existing item do not advance it.
     */
    int scannedCount;
    private ProcessScanner<ProcessItem> scanner;
    private List<ProcessItem> items;
  
    public ScanTask() {
        
    }

    @Override
    protected final Object doInBackground(Object... params) {
        scanner = new ProcessScanner<ProcessItem>(ProcessItem.class, new ScanListener<ProcessItem>() {
            // Level found by the last shouldInclude call; scanWith calls onAdded right after
            // shouldInclude for the same package, so each item gets its own level.
            private int importance = -1;
            private long memoryBefore = 0L;
        
            @Override
            public final void onAdded(ProcessItem info) {
                ProcessItem processItem = info;
                processItem.setImportance(importance);
                ScanTask scanTask = ScanTask.this;
                int index = 1 + scanTask.scannedCount;
                scanTask.scannedCount = index;
                String packageName = processItem.getPackageName();
                int total = ScanTask.this.totalCount;
                ProgressUpdate progressUpdate = new ProgressUpdate(index, packageName, total);
                progressUpdate.payload = Long.valueOf(processItem.getMemory());
                ScanTask.this.publishProgress(new ProgressUpdate[]{progressUpdate});
            }
        
            @Override
            public final void onExisting(ProcessItem info) {
                ProcessItem processItem = info;
                // Remembered so onUpdated reports only what the merge added: 4000 before and 4600
                // after gives a payload of 600.
                memoryBefore = processItem.getMemory();
            }
        
            @Override
            public final void onUpdated(ProcessItem info) {
                ProcessItem processItem = info;
                int index = ScanTask.this.scannedCount;
                String packageName = processItem.getPackageName();
                int total = ScanTask.this.totalCount;
                ProgressUpdate progressUpdate = new ProgressUpdate(index, packageName, total);
                long memory = processItem.getMemory() - memoryBefore;
                progressUpdate.payload = Long.valueOf(memory);
                ScanTask.this.publishProgress(new ProgressUpdate[]{progressUpdate});
            }
        
            @Override
            public final boolean shouldInclude(String packageName, String processName) {
                boolean include;
                // Excluded packages still advance the counter, so they are counted toward
                // totalCount like added ones.
                if (!processName.equals("system") && !KeepListDao.isInKeepList(packageName)) {
                    boolean killable;
                    importance = AppDatabase.getInstance().getLevel(packageName);
                    if (1 != importance) {
                        killable = true;
                    } else {
                        killable = false;
                    }
                    include = killable;
                } else {
                    include = false;
                }
                if (!include) {
                    ScanTask scanTask = ScanTask.this;
                    int index = 1 + ScanTask.this.scannedCount;
                    scanTask.scannedCount = index;
                    ProgressUpdate progressUpdate = new  ProgressUpdate(index, packageName, ScanTask.this.totalCount);
                    ProgressUpdate[] updates = new ProgressUpdate[1];
                    updates[0] = progressUpdate;
                    ScanTask.this.publishProgress(updates);
                }
                return include;
            }
        });
        ProcessScanner<?> processScanner = scanner;
        int processCount = processScanner.getProcessCount();
        // Loading the lists here caches them in the scanner, so scan walks the same entries that
        // were counted.
        totalCount = processScanner.getServiceCount() + processCount;
        items = scanner.scan();
        if (items != null) {
            double randomMemory;
            Iterator<ProcessItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                ProcessItem processItem = iterator.next();
                // Items without a measured memory size get a small random one
                if (processItem.getMemory() == 0L) {
                    // Math.random is below 1, so the size lies from 0 up to 10240; a draw of 0.5
                    // gives 5120.
                    randomMemory = 1024.0D * (10.0D * Math.random());
                    processItem.setMemory((long)randomMemory);
                }
            }
        }
        return items;
    }

    public final boolean cancel() {
        if (scanner != null) {
            scanner.cancel();
        }
        return super.cancel(true);
    }

    @Override
    protected final void onCancelled() {
        // Reports whatever was scanned; items is null when cancelled before scan returned.
        if (listener != null) {
            listener.onFinished(items);
        }
    }
}
