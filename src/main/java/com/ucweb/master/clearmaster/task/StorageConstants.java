/*
 * Holds the backup directory path under StorageUtils.externalRoot and two int tables, all fixed
 * when the class loads.
 */
package com.ucweb.master.clearmaster.task;

import java.io.File;

public final class StorageConstants {

    public static final String cleanDirectory = StorageUtils.externalRoot + File.separator + "uclean" + File.separator + "systembackup/";

    public static final int[] scanIntervals = new int[] { 10, 30, 60, 5 * 60, 10 * 60, 30 * 60 };

    public static final int[] notifyThresholds = new int[] { 10, 20, 25, 30, 40, 50 };

}
