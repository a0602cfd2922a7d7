/*
 * Orders ProcessItem objects for MemoryBootsPage. Items whose queryApplicationInfo is true always
 * come before those where it is false. Between items on the same side, getMemory decides,
 * ascending or descending according to the LongOrder chosen in the constructor.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.process.ProcessItem;

import java.util.Comparator;

public final class MemoryBootsComparator implements Comparator {
	final MemoryBootsPage page;
	LongOrder order;

	public MemoryBootsComparator(final MemoryBootsPage page,
			final boolean ascending) {
		super();
		this.page = page;
		this.order = (ascending ? new MemoryBootsAscendingOrder(page) : new MemoryBootsDescendingOrder(page));
	}

	@Override
	public final int compare(final Object arg0, final Object arg1) {
		final ProcessItem item1 = (ProcessItem) arg0;
		final ProcessItem item2 = (ProcessItem) arg1;
		// The application-info split is applied before the memory order, so it holds in both sort
		// directions.
		if (item1.queryApplicationInfo() && !item2.queryApplicationInfo()) {
			return -1;
		}
		if (!item1.queryApplicationInfo() && item2.queryApplicationInfo()) {
			return 1;
		}
		final long value1 = item1.getMemory();
		final long value2 = item2.getMemory();
		return this.order.compareLongs(value1, value2);
	}
}
