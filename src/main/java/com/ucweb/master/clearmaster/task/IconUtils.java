/*
 * Redraws any drawable onto a square ARGB bitmap at the system app icon size and wraps it as a
 * BitmapDrawable, so icons of any kind come out the same size.
 */
package com.ucweb.master.clearmaster.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;

/** App icons at the system's icon size. */
public final class IconUtils {

    public static Drawable scale(Drawable icon) {
        if (icon == null) {
            return null;
        }
        int size = AppContext.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // This also changes the bounds of the caller's drawable, and a non-square icon is
        // stretched to fill the square.
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return new BitmapDrawable(AppContext.getResources(), bitmap);
    }
}
