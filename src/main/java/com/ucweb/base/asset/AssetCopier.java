package com.ucweb.base.asset;

import android.content.res.AssetManager;

import com.ucweb.base.AppContext;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies files out of the app's assets. */
public final class AssetCopier {

    /** Names under an asset folder; empty when it is missing. */
    public static String[] list(String path) {
        try {
            return AppContext.getContext().getAssets().list(path);
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * Copies an asset file to the file dest, or every file of an asset folder into the directory
     * dest (which ends with "/"). False when something could not be copied.
     */
    public static boolean copy(String asset, String dest) {
        String[] names = list(asset);
        if (names.length == 0) {
            return copyFile(asset, dest);
        }
        boolean copied = true;
        for (String name : names) {
            copied &= copyFile(asset + "/" + name, dest + name);
        }
        return copied;
    }

    /** Copies one asset file to the file dest; false when it could not. */
    public static boolean copyFile(String asset, String dest) {
        AssetManager assets = AppContext.getContext().getAssets();
        try (InputStream in = assets.open(asset); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
