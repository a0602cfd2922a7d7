package com.ucweb.master.boostbox.data;

/**
 * A box (category) of apps: its id, its name and its stored state (1 for a saved box).
 */
public class BoostBox {
    public final int id;
    public final String title;
    int state;

    public BoostBox(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getState() {
        return state;
    }
}
