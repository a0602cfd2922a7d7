package com.ucweb.master.boostbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.ui.result.ScanResult;

/**
 * Home-screen shortcuts of the boxes: each opens BoostBoxActivity on its box (extra
 * CUSTOM_EXTRA_CATEGORY) and shows the box's first four app icons.
 */
public final class BoostBoxShortcuts {

    private BoostBoxShortcuts() {
    }

    /** The name a new box gets: the plain name for the first box, the unnamed name after it. */
    public static String getDefaultBoxName() {
        return AppContext.getResources().getString(BoxManager.getInstance().getCategoryCount() == 0 ? R.string.boost_box : R.string.boost_box_unnamed);
    }

    /** icon null: the box's own icon, drawn from its first four apps. */
    public static void addShortcut(int category, String name, Bitmap icon) {
        new ScanResult(request("com.android.launcher.action.INSTALL_SHORTCUT", category, name)).setIcon(icon != null ? icon : createIcon(category));
    }

    public static void removeShortcut(int category, String name) {
        AppContext.getContext().sendBroadcast(request("com.android.launcher.action.UNINSTALL_SHORTCUT", category, name));
    }

    /** Takes the box's shortcut off the home screen; the result puts it back with the icon given (now, or later through setIcon). */
    public static ScanResult updateShortcut(int category, String name, Bitmap icon) {
        removeShortcut(category, name);
        ScanResult result = new ScanResult(request("com.android.launcher.action.INSTALL_SHORTCUT", category, name));
        if (icon != null) {
            result.setIcon(icon);
        }
        return result;
    }

    static Bitmap createIcon(int category) {
        return BoostBoxUtils.createBoxIcon(BoxItem.getIcons(BoxManager.getInstance().getFirstApps(category, 4)));
    }

    private static Intent request(String action, int category, String name) {
        Context context = AppContext.getContext();
        Intent target = new Intent(Intent.ACTION_MAIN);
        target.setClassName(context, "com.ucweb.master.activity.BoostBoxActivity");
        target.putExtra("CUSTOM_EXTRA_CATEGORY", category);
        Intent intent = new Intent(action);
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        return intent;
    }
}
