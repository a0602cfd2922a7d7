/*
 * Backing array for listener stores, starting with eight slots; size counts used slots, which may
 * hold null until an iterator compacts them.
 */
package com.ucweb.base.tracking;

import java.util.Arrays;

public abstract class ElementList<E> implements Iterable<E> {

    int size;

    Object[] elements = new Object[8];

    protected ElementList() {
    }

    protected final void clear() {
        if (size != 0) {
            Arrays.fill(elements, 0, size, null);
            size = 0;
        }
    }

    protected abstract void add(Object element);
    protected abstract void remove(Object element);
}
