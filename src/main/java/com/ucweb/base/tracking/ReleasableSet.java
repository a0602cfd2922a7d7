/*
 * Weakly held Releasable set; releaseAll accepts null and releases each live member, newest first.
 */
package com.ucweb.base.tracking;

public abstract class ReleasableSet extends ListenerSet<Releasable> {

    ReleasableSet() {
        super(true);
    }

    public static void releaseAll(ReleasableSet set) {
        if (set == null) {
            return;
        }
        for (Releasable r : set.store) {
            r.release();
        }
    }
}
