package com.ucweb.base.util;

import android.text.format.Time;

/** The wall clock, as the callers read it. */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Now, in the local time zone. */
    public static Time now() {
        Time time = new Time();
        time.setToNow();
        return time;
    }

    /** Now, in seconds since the epoch. */
    public static int currentTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
