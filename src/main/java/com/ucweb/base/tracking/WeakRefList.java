/*
 * List of WeakReference slots backing weakly held listener sets, so listed objects can still be
 * collected; collected and removed slots are compacted by WeakRefIterator.
 */
package com.ucweb.base.tracking;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class WeakRefList<E> extends ElementList<E> {

    @Override
    protected final void add(Object element) {
        Object[] oldElements = elements;
        int i = size;
        if (i == oldElements.length) {
            // Same growth as StrongRefList: eight slots grow to 12, then by half the size each
            // time.
            int growCapacity = i < 6 ? 12 : i >> 1;
            Object[] newElements = new Object[i + growCapacity];
            System.arraycopy(oldElements, 0, newElements, 0, i);
            oldElements = elements = newElements;
        }
        oldElements[i] = new WeakReference(element);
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
            WeakReference weakReference = (WeakReference)elementData[i];
            // Matches on the referent with equals; every equal entry is cleared and collected
            // referents are skipped.
            if (weakReference != null && element.equals(weakReference.get())) {
                elementData[i] = null;
            }
        }
    }

    @Override
    public final Iterator<E> iterator() {
        return new WeakRefIterator(this);
    }
}
