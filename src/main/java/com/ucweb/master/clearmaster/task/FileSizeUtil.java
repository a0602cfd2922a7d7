/*
 * Turns byte counts into short text using 1024-based units, with one shared threshold chain
 * picking both the divisor and the unit suffix. It also compares two sizes by the whole-number
 * part of their displayed value, and rounds floats to one decimal.
 */
package com.ucweb.master.clearmaster.task;

import java.text.DecimalFormat;

public final class FileSizeUtil {
    private static final long KB = 1024L;
    private static final long MB = 1048576L;
    private static final long GB = 1073741824L;

    public static String formatSize(long size, boolean appendUnit) {
        double v;
        DecimalFormat formt;
        // Thresholds are strict, so exactly 1024 stays in bytes and prints "1024B", while 1536
        // prints "1.5KB".
        if (size > GB) {
            formt = new DecimalFormat("#0.00");
            // The division is done in float, so very large sizes lose some precision before
            // formatting.
            v = (float) size / (float) GB;
        } else if (size > MB) {
            formt = new DecimalFormat("#0.0");
            v = (float) size / (float) MB;
        } else if (size > KB){
            formt = new DecimalFormat("#0.0");
            v = (float) size / (float) KB;
        } else {
            formt = new DecimalFormat("#0");
            v = size;
        }

        String sizeString = formt.format(v);

        if (appendUnit) {
            sizeString += getSizeUnit(size);
        }
        return sizeString;
    }

    public static String format(long size, boolean appendUnit) {
        return formatSize(size, appendUnit);
    }

    public static String getSizeUnit(long size) {
        String sizeString;
        if (size > GB) {
            sizeString = "GB";
        } else if (size > MB) {
            sizeString = "MB";
        } else if (size > KB){
            sizeString = "KB";
        } else {
            sizeString = "B";
        }
        return sizeString;
    }

    public static boolean isSameSizeValue(long val1, long val2) {
        DecimalFormat df = new DecimalFormat("#0.0");

        String s1, s2;
        if (val1 > GB) {
            s1 = df.format((float) val1 / (float) GB);
        } else if (val1 > MB) {
            s1 = df.format((float) val1 / (float) MB);
        } else if (val1 > KB){
            // Here the division is integer, so the KB value is truncated before formatting: 1536
            // becomes 1 and formats as "1.0".
            s1 = df.format(val1 / KB);
        } else {
            s1 = df.format(val1);
        }

        if (val2 > GB) {
            s2 = df.format((float) val2 / (float) GB);
        } else if (val2 > MB) {
            s2 = df.format((float) val2 / (float) MB);
        } else if (val2 > KB){
            s2 = df.format(val2 / KB);
        } else {
            s2 = df.format(val2);
        }
        // Every "#0.0" result ends in a separator and one digit, so dropping the last two
        // characters keeps only the whole part. For example, 1.5MB and 1.9MB both become 1 and
        // count as equal.
        int i1 = Integer.parseInt(s1.substring(0, s1.length() - 2));
        int i2 = Integer.parseInt(s2.substring(0, s2.length() - 2));
        return i1 == i2;
    }

    public static float roundToOneDecimal(float digit) {
        // Scales, rounds and scales back, so 2.46f gives 24.6, then 25, then 2.5f.
        return Math.round(digit * 10) / 10f;
    }
}
