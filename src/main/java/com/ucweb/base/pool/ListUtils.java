/*
 * Returns a list's last element, or null when it is empty.
 */
package com.ucweb.base.pool;

import java.util.ArrayList;

public final class ListUtils {
	public static <E> E last(ArrayList<E> list) {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}
}
