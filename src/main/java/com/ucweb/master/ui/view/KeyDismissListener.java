/*
 * Lets the back key close a QuickActionPopup with its hide animation. It acts only on key release
 * and consumes that event. All other keys and actions pass through unhandled.
 */
package com.ucweb.master.ui.view;

import android.view.KeyEvent;
import android.view.View;

final class KeyDismissListener implements View.OnKeyListener {
    final QuickActionPopup owner;

    KeyDismissListener(QuickActionPopup popup) {
        owner = popup;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            owner.dismissAnimated();
            return true;
        }
        return false;
    }
}
