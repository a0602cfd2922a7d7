/*
 * Wraps a store that holds listeners strongly or weakly, chosen once by the constructor flag;
 * adding null is ignored, and remove clears every equal entry.
 */
package com.ucweb.base.tracking;

public abstract class ListenerSet<L> {

    public final ElementList<L> store;
    
    ListenerSet(boolean useWeakReference) {
        store = useWeakReference ? new WeakRefList<L>() : new StrongRefList<L>();
    }

    protected void add(L listener) {
        if (listener != null) {
            store.add(listener);
        }
    }

    public void remove(L listener) {
        store.remove(listener);
    }
    
    public void clear() {
        store.clear();
    }

    /**
     * Copies this set's live listeners into the given set, not the other way round.
     */
    protected final void addAll(ListenerSet<L> listenerSet) {
        ElementList<L> storeTarget = listenerSet.store;
        for (L listener : store) {
            storeTarget.add(listener);
        }
    }
}
