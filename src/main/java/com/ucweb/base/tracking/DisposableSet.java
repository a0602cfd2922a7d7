/*
 * Weakly held Releasable set whose add is public and ignores null.
 */
package com.ucweb.base.tracking;

public class DisposableSet extends ReleasableSet {

    public final void add(Releasable releasable) {
        super.add(releasable);
    }
}
