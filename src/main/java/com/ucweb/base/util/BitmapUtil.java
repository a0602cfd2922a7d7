package com.ucweb.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.ucweb.base.AppContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Bitmap decoding from a file (absolute path) or from the app's assets (relative path). */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    private static InputStream open(String path) throws IOException {
        return path.startsWith("/") ? new FileInputStream(path) : AppContext.getContext().getAssets().open(path);
    }

    /**
     * Decodes the image at path in the given config, filling padding with a nine-patch's padding,
     * and scales it to the wanted size; -1 keeps the image's own size on that side. Null when the
     * file cannot be read or decoded.
     */
    public static Bitmap decode(int source, String path, int wantedWidth, int wantedHeight, Rect padding,
            Bitmap.Config config) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        Bitmap bitmap;
        try {
            final InputStream in = open(path);
            try {
                bitmap = BitmapFactory.decodeStream(in, padding, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        if (bitmap != null && (wantedWidth != -1 || wantedHeight != -1)) {
            final int width = wantedWidth != -1 ? wantedWidth : bitmap.getWidth();
            final int height = wantedHeight != -1 ? wantedHeight : bitmap.getHeight();
            if (width > 0 && height > 0 && (width != bitmap.getWidth() || height != bitmap.getHeight())) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
        }
        return bitmap;
    }

    /** Reads only the size and type of the image at path. */
    public static BitmapFactory.Options decodeBounds(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            final InputStream in = open(path);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // options stay empty
        }
        return options;
    }
}
