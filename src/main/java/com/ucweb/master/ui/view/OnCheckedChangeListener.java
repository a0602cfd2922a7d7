/*
 * Callback told when a UcCheckBox changes checked state, with the new state.
 */
package com.ucweb.master.ui.view;

public interface OnCheckedChangeListener
{
	void onCheckedChanged(UcCheckBox v, boolean isChecked);
}
