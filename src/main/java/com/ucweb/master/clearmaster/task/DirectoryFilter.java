/*
 * File filter that accepts only entries that are directories.
 */
package com.ucweb.master.clearmaster.task;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
    @Override
    public final boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}
