/*
 * An empty interface, used only as the type of TouchDragHelper's callback field.
 */
package com.ucweb.master.ui.view;

public interface DragCallback {
}
