package com.ucweb.master.boostbox;

import android.content.Context;
import android.content.Intent;

import com.ucweb.base.AppContext;
import com.ucweb.master.boostbox.data.BoxManager;

import java.util.List;

/** What the box screens do to a box and its apps; the home-screen shortcut follows the changes. */
public final class BoostBoxActions {

    private BoostBoxActions() {
    }

    public static void launchApp(String packageName) {
        Context context = AppContext.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void clearNewFlag(int category, String packageName) {
        BoxManager.getInstance().clearNewFlag(category, packageName);
    }

    /** ids are the box's apps before the removal: the shortcut shows the first four, so it is redrawn when one of them goes. */
    public static void removeApp(int category, String packageName, List<String> ids) {
        BoxManager.getInstance().removeApp(category, packageName);
        int index = ids.indexOf(packageName);
        if (index >= 0 && index < 4) {
            BoostBoxShortcuts.updateShortcut(category, BoxManager.getInstance().getBoxName(category), BoostBoxShortcuts.createIcon(category));
        }
    }

    /** The shortcut under the old name is replaced by one under the new name. */
    public static void renameBox(int category, String name) {
        BoostBoxShortcuts.removeShortcut(category, BoxManager.getInstance().getBoxName(category));
        BoxManager.getInstance().saveCategory(category, name);
        BoostBoxShortcuts.addShortcut(category, name, null);
    }
}
