/*
 * Sorts CacheItem objects by size in descending order; for example, sizes 5 and 8 compare as 1, so
 * 8 comes first, and equal sizes give 0.
 */
package com.ucweb.master.fileclean.zutil.standard;

import java.util.Comparator;

/**
 * Compare two CacheItem instances by size, largest first.
 */
public final class CacheSizeComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
        CacheItem item1 = (CacheItem) object1;
		CacheItem item2 = (CacheItem) object2;
		
		return item1.size < item2.size ? 1 : (item1.size > item2.size) ? -1 : 0;
	}
}
