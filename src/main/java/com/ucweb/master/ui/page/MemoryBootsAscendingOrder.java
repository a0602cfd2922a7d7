/*
 * Natural ascending order for longs, e.g. compareLongs(5, 3) returns 1, compareLongs(3, 5) returns
 * -1 and equal values give 0.
 */
package com.ucweb.master.ui.page;

final class MemoryBootsAscendingOrder implements LongOrder {
    final MemoryBootsPage page;

    MemoryBootsAscendingOrder(final MemoryBootsPage page) {
        super();
        this.page = page;
    }

    @Override
    public final int compareLongs(final long arg0, final long arg1) {
        if (arg0 > arg1) {
            return 1;
        }
        if (arg0 == arg1) {
            return 0;
        }
        return -1;
    }
}
