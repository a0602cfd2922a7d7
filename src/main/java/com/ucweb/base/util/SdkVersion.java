/*
 * Compares the running platform's API level with a given one; atLeast performs the same test.
 */
package com.ucweb.base.util;

import android.os.Build;

/** The platform's API level. */
public final class SdkVersion {

    private SdkVersion() {
    }

    public static boolean isAtLeast(int level) {
        // For example, level 21 checked on a level 23 device gives true.
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean atLeast(int level) {
        return isAtLeast(level);
    }
}
