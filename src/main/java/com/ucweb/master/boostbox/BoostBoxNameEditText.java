package com.ucweb.master.boostbox;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The editable box name: losing the focus (or the keyboard's done key) ends the edit and tells the
 * focus listener, which saves the name.
 */
public class BoostBoxNameEditText extends EditText {
    private NameFocusListener focusListener;

    public BoostBoxNameEditText(Context context) {
        super(context);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public void setFocusListener(NameFocusListener listener) {
        this.focusListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focusListener != null) {
            focusListener.onFocusChanged(focused);
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            clearFocus();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back while editing ends the edit, as the done key does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hasFocus()) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
