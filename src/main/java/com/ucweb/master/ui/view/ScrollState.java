/*
 * Holds one saved pair of scroll values, which FileMgrAdapter reads back when a directory is
 * reopened.
 */
package com.ucweb.master.ui.view;

final class ScrollState {
	public int scrollX;
	public int scrollY;
	final FileMgrWidget owner;

	public ScrollState(FileMgrWidget fileMgrWidget, int x, int y) {
		owner = fileMgrWidget;
		scrollX = x;
		scrollY = y;
	}
}
