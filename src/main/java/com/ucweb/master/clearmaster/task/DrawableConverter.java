/*
 * Turns an icon into PNG bytes for storage. It first redraws the icon at the system icon size
 * through IconUtils.scale, then compresses that bitmap. A null icon gives null.
 */
package com.ucweb.master.clearmaster.task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/** An icon as PNG bytes, for a BLOB column. */
public final class DrawableConverter {

    public static byte[] toData(Drawable icon) {
        if (icon == null) {
            return null;
        }
        // The cast holds because scale wraps its bitmap in a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) IconUtils.scale(icon)).getBitmap();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
