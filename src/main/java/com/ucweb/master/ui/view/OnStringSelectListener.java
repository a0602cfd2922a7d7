/*
 * Callback that receives the selected string, passed as fileType.
 */
package com.ucweb.master.ui.view;

public interface OnStringSelectListener{
	void onSelected( String fileType) ;
}
