/*
 * Draws a box's shortcut icon and picks the apps suggested on the memory result page.
 * createBoxIcon paints a rounded backdrop and places up to four icons in a two-by-two grid.
 * getRecentItems reads the last day's usage stats, orders them by last use and keeps distinct
 * launchable packages.
 */
package com.ucweb.master.boostbox;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;
import com.ucweb.master.boostbox.data.BoxItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The box icon and the suggested apps of the memory result page. */
public final class BoostBoxUtils {

    private BoostBoxUtils() {
    }

    /** A rounded square holding up to four icons, two by two, at the launcher's icon size. */
    public static Bitmap createBoxIcon(List<Drawable> icons) {
        int size = AppContext.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x99000000);
        // The corner radius is a sixth of the side, for example 8 px at a 48 px icon.
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 6f, size / 6f, paint);
        int gap = size / 12;
        // Three gaps (left, middle, right) and two cells fill the side. At 48 px the gap is 4 and
        // a cell is 18, so the cells start at 4 and 26 and the second cell ends at 44.
        int cell = (size - 3 * gap) / 2;
        // Icons fill the cells in reading order and any beyond the fourth are ignored. A null icon
        // leaves its cell empty without shifting the rest.
        for (int i = 0; i < icons.size() && i < 4; i++) {
            Drawable icon = icons.get(i);
            if (icon != null) {
                int left = gap + (i % 2) * (cell + gap);
                int top = gap + (i / 2) * (cell + gap);
                icon.setBounds(left, top, left + cell, top + cell);
                icon.draw(canvas);
            }
        }
        return bitmap;
    }

    /** The apps used last (one day back), newest first, at most eight; only launchable apps other than this one. */
    public static List<BoxItem> getRecentItems() {
        Context context = AppContext.getContext();
        long now = System.currentTimeMillis();
        List<UsageStats> stats = ((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE))
                .queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24 * 3600 * 1000L, now);
        List<UsageStats> used = new ArrayList<>(stats);
        Collections.sort(used, new Comparator<UsageStats>() {
            @Override
            public int compare(UsageStats a, UsageStats b) {
                return Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed());
            }
        });
        // The stats can hold several entries for one package, so seen keeps only the first of
        // each, which after the sort is the most recently used.
        List<String> seen = new ArrayList<>();
        List<BoxItem> items = new ArrayList<>();
        for (UsageStats s : used) {
            String name = s.getPackageName();
            // The loop runs through all stats but adds nothing once eight items are kept.
            if (items.size() < 8 && !seen.contains(name) && !name.equals(context.getPackageName())
                    && context.getPackageManager().getLaunchIntentForPackage(name) != null) {
                seen.add(name);
                items.add(new BoxItem(name));
            }
        }
        return items;
    }
}
