/*
 * Orders FileItem objects by size, largest first; for example, sizes 10 and 20 compare as 1, so 20
 * sorts before 10.
 */
package com.ucweb.master.fileclean.zutil.advanced;

import java.util.Comparator;

public final class ItemSizeComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		FileItem item1 = (FileItem) object1;
		FileItem item2 = (FileItem) object2;
		return item1.size < item2.size ? 1 : 
		        (item1.size > item2.size) ? -1 : 0;
	}
}
