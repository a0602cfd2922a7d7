/*
 * Walks the scanner's running app processes, exposing each one's first package and process name,
 * and feeds it into a new item or merges it into an existing one.
 */
package com.ucweb.master.process.scan;

import android.app.ActivityManager.RunningAppProcessInfo;

final class ProcessCursor extends ScanCursor {

    ProcessCursor(ProcessScanner processScanner) {
      super(processScanner);
      this.scanner3 = processScanner;
      // Loads the process list once and caches it, so this walk matches getProcessCount.
      scanner3.loadProcesses();
      iterator = scanner3.processes.iterator();
    }
    
    @Override
    public final void onMatched(Object state) {
        ((AppInfo)state).onProcessRemoved((RunningAppProcessInfo)current);
    }
  
    @Override
    public final void onNew(Object state) {
        ((AppInfo)state).loadProcessInfo((RunningAppProcessInfo)current);
    }
  
    @Override
    public final String getProcessName() {
        return ((RunningAppProcessInfo)current).processName;
    }
  
    @Override
    public final String getPackageName() {
        return ((RunningAppProcessInfo)current).pkgList[0];
    }
  
    final ProcessScanner scanner3;

}
