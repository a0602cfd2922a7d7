package com.ucweb.base.lib;

import com.ucweb.base.asset.AssetCopier;

import java.io.File;

/** Installs an executable that ships in the assets' bin folder. */
public final class BinaryInstaller {

    private BinaryInstaller() {
    }

    /** Copies assets/bin/name to destPath, unless it is there already; false when it can't. */
    public static boolean install(String name, String destPath) {
        File dest = new File(destPath);
        if (dest.exists()) {
            return true;
        }
        dest.getParentFile().mkdirs();
        if (!AssetCopier.copyFile("bin/" + name, destPath)) {
            dest.delete();
            return false;
        }
        return dest.setExecutable(true, false);
    }
}
