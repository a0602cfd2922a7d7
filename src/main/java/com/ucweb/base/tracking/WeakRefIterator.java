/*
 * Walks a WeakRefList downward, returning referents rather than the WeakReference wrappers, and
 * compacts the list as it goes, since hasNext shifts the tail down over each run of empty or
 * collected slots below the cursor.
 */
package com.ucweb.base.tracking;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

// Iterates from the last element backwards, dropping empty and cleared slots on the way.
final class WeakRefIterator implements Iterator {

    final WeakRefList list;
    private int cursor;

    WeakRefIterator(WeakRefList weakRefList) {
        list = weakRefList;
        int size = weakRefList.size;
        cursor = size - 1;
    }

    @Override
    public final boolean hasNext() {
        boolean nextAvailable;
        if (cursor < list.size) {
            WeakRefList l = this.list;
            int i = cursor;
            while (i >= 0) {
                WeakReference releasable = (WeakReference)l.elements[i];
                // A slot counts as live only while its referent has not been collected.
                if (releasable != null && releasable.get() != null) {
                    break;
                }
                i--;
            }
            // Example: size 4 with slots A, collected, null, D and cursor 2; i stops at 0, D moves
            // to index 1, slots 2 and 3 are nulled, size becomes 2.
            if (cursor != i) {
                int size = l.size;
                int removedCount = cursor - i;
                int moveCount = size - (cursor + 1);
                // move, skipping the cursor range
                System.arraycopy(l.elements, cursor + 1, l.elements, i + 1, moveCount);
                // clear the end of the list
                Arrays.fill(l.elements, size - removedCount, size, null);
                l.size -= removedCount;
                cursor = i;
            }
            nextAvailable = i >= 0;
        } else {
            nextAvailable = false;
        }
        return nextAvailable;
    }

    @Override
    public final Object next() {
        return ((WeakReference)list.elements[cursor--]).get();
    }

    @Override
    public final void remove() {
    }
}
