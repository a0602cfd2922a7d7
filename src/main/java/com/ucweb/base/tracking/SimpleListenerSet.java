/*
 * Strongly held listener set whose add is public and ignores null.
 */
package com.ucweb.base.tracking;

public class SimpleListenerSet<L> extends ListenerSet<L> {

    public SimpleListenerSet() {
        super(false);
    }

    @Override
    public final void add(L l) {
        super.add(l);
    }
}
