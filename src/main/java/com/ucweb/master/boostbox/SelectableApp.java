package com.ucweb.master.boostbox;

import android.graphics.drawable.Drawable;

/** An app the add page offers, and whether the user picked it. */
final class SelectableApp {
    final String packageName;
    final String label;
    final Drawable icon;
    boolean selected;

    SelectableApp(String packageName, String label, Drawable icon, boolean selected) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.selected = selected;
    }
}
