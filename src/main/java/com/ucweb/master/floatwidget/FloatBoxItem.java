package com.ucweb.master.floatwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ucweb.master.boostbox.data.BoostBox;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.boostbox.data.BoxManager;

import java.util.List;

/**
 * A box tile of the float panel: the box, and its icon (its first four apps' icons in a 2 x 2
 * grid, app icon size), made by loadIcon off the UI thread.
 */
public class FloatBoxItem extends BoostBox {
    final FloatWidgetPanel panel;
    Bitmap icon;

    public FloatBoxItem(FloatWidgetPanel panel, int id, String title) {
        super(id, title);
        this.panel = panel;
    }

    final void loadIcon() {
        int size = panel.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<Drawable> icons = BoxItem.getIcons(BoxManager.getInstance().getFirstApps(id, 4));
        int half = size / 2;
        for (int i = 0; i < icons.size(); i++) {
            Drawable d = icons.get(i);
            if (d != null) {
                int x = i % 2 * half;
                int y = i / 2 * half;
                d.setBounds(x, y, x + half, y + half);
                d.draw(canvas);
            }
        }
        icon = bitmap;
    }
}
