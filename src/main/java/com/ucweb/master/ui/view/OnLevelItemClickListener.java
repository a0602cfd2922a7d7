package com.ucweb.master.ui.view;

/**
 * Told the path of the breadcrumb the user tapped.
 */
public interface OnLevelItemClickListener {
    void onSelected(String path);
}
