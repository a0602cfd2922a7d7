package com.ucweb.master.permission;

/** Hears how a request for usage access ended. */
public interface PermissionListener {

    /** The request is over; false when the app still lacks usage access. */
    void onChecked(boolean hasUsageAccessRights);

    /** The app has usage access. */
    void onGranted();
}
