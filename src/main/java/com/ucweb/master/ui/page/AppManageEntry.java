package com.ucweb.master.ui.page;

/**
 * One row of the app manager's rank list; the type says which rank it opens (1 battery,
 * 2 storage, 3 data usage).
 */
public final class AppManageEntry {
    private final int type;

    public AppManageEntry(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
