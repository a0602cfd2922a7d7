/*
 * Walks a StrongRefList downward from its last used slot and compacts the list as it walks, since
 * hasNext closes each run of null slots below the cursor by shifting the tail down. Elements added
 * during iteration lie above the cursor and are not visited.
 */
package com.ucweb.base.tracking;

import java.util.Arrays;
import java.util.Iterator;

// Iterates from the last element backwards, dropping empty slots on the way.
final class StrongRefIterator implements Iterator {

    final StrongRefList list;
    private int cursor;

    StrongRefIterator(StrongRefList strongRefList) {
        list = strongRefList;
        int size = strongRefList.size;
        cursor = size - 1;
    }

    @Override
    public final boolean hasNext() {
        boolean nextAvailable;
        // Stops at once if the list shrank below the cursor, for example after clear.
        if (cursor < list.size) {
            StrongRefList l = this.list;
            int i = cursor;
            while (i >= 0) {
                Object element = l.elements[i];
                if (element != null) {
                    break;
                }
                i--;
            }
            // Example: size 5 with slots A, B, null, null, E and cursor 3; i stops at 1, E moves
            // to index 2, slots 3 and 4 are nulled, size becomes 3 and the cursor 1.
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
        return list.elements[cursor--];
    }

    @Override
    public final void remove() {
    }
}
