/*
 * Reads and writes single values in a named private preference file, looking the file up through
 * AppContext on each call, so that context must be set first. Writes use apply, which saves to
 * disk asynchronously, but a later read in the same process sees the new value at once.
 */
package com.ucweb.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.base.AppContext;

/** Values in the app's named preference files ("default", "QuickSettings", ...). */
public final class Preferences {

    private Preferences() {
    }

    private static SharedPreferences get(String file) {
        return AppContext.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return get(file).getBoolean(key, defValue);
    }

    public static void putBoolean(String file, String key, boolean value) {
        get(file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String file, String key, int defValue) {
        return get(file).getInt(key, defValue);
    }

    public static void putInt(String file, String key, int value) {
        get(file).edit().putInt(key, value).apply();
    }

    public static long getLong(String file, String key) {
        // A missing key reads as 0.
        return get(file).getLong(key, 0);
    }

    public static void putLong(String file, String key, long value) {
        get(file).edit().putLong(key, value).apply();
    }

    /** Adds one to an int value, which starts at 0. */
    public static void increaseCount(String file, String key) {
        // A missing key counts as 0, so the first call stores 1.
        putInt(file, key, getInt(file, key, 0) + 1);
    }
}
