/*
 * Growable list of strongly held elements backing non-weak listener sets; removal leaves holes
 * that StrongRefIterator closes.
 */
package com.ucweb.base.tracking;

import java.util.Iterator;

final class StrongRefList<E> extends ElementList<E> {

    @Override
    public final void add(Object element) {
        Object[] oldElements = elements;
        int i = size;
        if (i == oldElements.length) {
            // Grows by half the current size, or by 12 below six; the initial eight slots grow to
            // 12, then 18, then 27.
            int growCapacity = i < 6 ? 12 : i >> 1;
            Object[] newElements = new Object[i + growCapacity];
            System.arraycopy(oldElements, 0, newElements, 0, i);
            oldElements = elements = newElements;
        }
        oldElements[i] = element;
        size = i + 1;
    }

    @Override
    protected final void remove(Object element) {
        if (element == null) {
            return;
        }
        // removed slots are only nulled here; iterators compact them away
        Object[] elementData = elements;
        for (int i = size - 1; i >= 0; i--) {
            // Every equal entry is cleared, not only the first, and size stays unchanged.
            if (element.equals(elementData[i])) {
                elementData[i] = null;
            }
        }
    }

    @Override
    public final Iterator<E> iterator() {
        return new StrongRefIterator(this);
    }
}
