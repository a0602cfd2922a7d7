/*
 * Callback with a single no-argument notification, for a dismissal.
 */
package com.ucweb.master.ui.view;

public interface Callback {
	void onDismiss();
}
