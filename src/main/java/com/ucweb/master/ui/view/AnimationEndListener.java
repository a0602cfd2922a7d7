/*
 * Closes the owning QuickActionPopup when one of its animations finishes while reversed. The hide
 * animation closes the window; a forward (show) run leaves it open.
 */
package com.ucweb.master.ui.view;

import com.ucweb.ui.flux.animation2.Animation2;
import com.ucweb.ui.flux.animation2.AnimatorListener;

final class AnimationEndListener extends AnimatorListener {
    final QuickActionPopup owner;

    AnimationEndListener(QuickActionPopup popup) {
        owner = popup;
    }

    @Override
    public final void onFinished(Animation2 animation, boolean finished) {
        if (animation.isReversed()) {
            owner.dismiss();
        }
    }
}
