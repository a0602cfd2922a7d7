package com.ucweb.base.lib;

import com.ucweb.base.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        try {
            InputStream in = AppContext.getContext().getAssets().open("bin/" + name);
            OutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return dest.setExecutable(true, false);
        } catch (IOException e) {
            dest.delete();
            return false;
        }
    }
}
