/*
 * Callbacks for whitelist changes: a package-name lookup, plus add and remove of app items.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.clearmaster.model.AppItem;

public interface WhiteListListener {
    boolean isWhiteListed(String pkgName);
    void addItem(AppItem item);
    void removeItem(AppItem item);
}
