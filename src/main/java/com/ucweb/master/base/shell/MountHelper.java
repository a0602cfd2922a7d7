package com.ucweb.master.base.shell;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Remounts the file system that holds a path read-write ("rw") or read-only ("ro"), through the
 * root shell.
 */
public final class MountHelper {

    public boolean remount(String path, String mountType) {
        String device = null;
        String mountPoint = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            // The mount point holding the path is the longest one it is, or lies under: "/sys"
            // holds "/sys/kernel" but not "/system/xbin/".
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(" ");
                if (fields.length > 1 && isUnder(path, fields[1]) && fields[1].length() > mountPoint.length()) {
                    device = fields[0];
                    mountPoint = fields[1];
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        if (device == null) {
            return false;
        }
        ShellCommand cmd = new ShellCommand(false, "mount -o remount," + mountType + " " + device + " " + mountPoint);
        return CommandRunner.runWithTimeout(CommandRunner.getRootInstance(), 4000, cmd) == 0;
    }

    /** True when path is the mount point itself or a path below it; "/" holds every absolute path. */
    static boolean isUnder(String path, String mountPoint) {
        return path.equals(mountPoint)
                || path.startsWith(mountPoint.endsWith("/") ? mountPoint : mountPoint + "/");
    }
}
