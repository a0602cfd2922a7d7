/*
 * Walks the scanner's running services, exposing each service's package and process name, and
 * feeds it into a new item or merges it into one found earlier.
 */
package com.ucweb.master.process.scan;

import android.app.ActivityManager.RunningServiceInfo;

final class ServiceCursor extends ScanCursor {
    
    ServiceCursor(ProcessScanner processScanner) {
        super(processScanner);
        scanner2 = processScanner;
        // Uses the cached service list, so this walk matches getServiceCount.
        scanner2.loadServices();
        iterator = scanner2.services.iterator();
    }
    
    @Override
    public final void onMatched(Object state) {
        ((AppInfo)state).onServiceRemoved((RunningServiceInfo)current);
    }
  
    @Override
    public final void onNew(Object state) {
        ((AppInfo)state).loadServiceInfo((RunningServiceInfo)current);
    }
  
    @Override
    public final String getProcessName() {
        return ((RunningServiceInfo)current).process;
    }
  
    @Override
    public final String getPackageName() {
        return ((RunningServiceInfo)current).service.getPackageName();
    }

    final ProcessScanner scanner2;
}
