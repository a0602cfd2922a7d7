/*
 * Scene host that turns the back key into navigation: a stack deeper than one pops a level, a lone
 * page other than the main page returns to the main page, and any other key goes to the normal
 * dispatch.
 */
package com.ucweb.master.main;

import android.content.Context;
import android.view.KeyEvent;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.ui.view.scene.SceneLayout;

final class BackKeyLayout extends SceneLayout
{
    final MainRootView rootView;
    
    public BackKeyLayout(final MainRootView rootView, final Context context) {
        super(context);
        this.rootView = rootView;
        // Lets the layout hold focus in touch mode, so key events reach it and the pre-IME hook
        // below can see the back key.
        this.setFocusableInTouchMode(true);
        // Registered so that PageScenePages.goToMainPage can read this layout's depth through
        // InstanceRegistry.
        InstanceRegistry.register(this);
    }
    
    @Override
    public final boolean dispatchKeyEventPreIme(final KeyEvent keyEvent) {
        // Acts only on ACTION_DOWN, before any input method handles the key; each branch that
        // returns true consumes the key.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN && this.getDepth() > 0) {
            final int depth = this.getDepth();
            // Example: at depth 1 with a page other than id 1 on top, the shared MainScene is set
            // as the top entry and then popped; at depth 1 on the main page the key falls through
            // to super.
            if (depth == 1 && this.getCurrentIndex() != 1) {
                this.scene.replaceTop(InstanceRegistry.getOrCreate(MainScene.class));
                this.scene.updateTopEntry(InstanceRegistry.getOrCreate(MainScene.class));
                this.scene.pop();
                return true;
            }
            if (depth > 1) {
                this.scene.pop();
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }
}
