package com.ucweb.master.boostbox.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * An app in a box. label and icon stay null until load(); isNew marks an app not opened since it
 * was added.
 */
public class BoxItem {
    public final String packageName;
    public String label;
    public Drawable icon;
    public boolean isNew;

    public BoxItem(String packageName) {
        this.packageName = packageName;
    }

    /** Reads label and icon from the installed app; an app no longer installed keeps both null. */
    public void load() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            label = info.loadLabel(pm).toString();
            icon = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /** The icons of the items, in order, loading each item. */
    public static List<Drawable> getIcons(List<BoxItem> items) {
        List<Drawable> icons = new ArrayList<>();
        for (BoxItem item : items) {
            item.load();
            icons.add(item.icon);
        }
        return icons;
    }

    public static List<String> toIdList(List<BoxItem> items) {
        List<String> ids = new ArrayList<>();
        for (BoxItem item : items) {
            ids.add(item.packageName);
        }
        return ids;
    }
}
