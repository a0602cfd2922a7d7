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
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            // The mount point holding the path is the longest one it starts with.
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(" ");
                if (fields.length > 1 && path.startsWith(fields[1]) && fields[1].length() > mountPoint.length()) {
                    device = fields[0];
                    mountPoint = fields[1];
                }
            }
            reader.close();
        } catch (Exception e) {
            return false;
        }
        if (device == null) {
            return false;
        }
        ShellCommand cmd = new ShellCommand(false, "mount -o remount," + mountType + " " + device + " " + mountPoint);
        return CommandRunner.runWithTimeout(CommandRunner.getRootInstance(), 4000, cmd) == 0;
    }
}
