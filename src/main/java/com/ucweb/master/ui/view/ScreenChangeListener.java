package com.ucweb.master.ui.view;

import android.view.View;

/** Told by ViewFlinger which screen it turned to. */
public interface ScreenChangeListener {
    void onScreenChanged(View screen);
}
