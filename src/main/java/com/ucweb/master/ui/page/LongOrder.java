/*
 * Strategy for ordering two long values, returning a sign as a comparator does.
 */
package com.ucweb.master.ui.page;

interface LongOrder {
	int compareLongs(final long arg0, final long arg1);
}
