package com.ucweb.master.screenlockboost;

import android.content.Context;
import android.widget.FrameLayout;

/** The lock boost guide's upper part, above its buttons: the phone picture and the title. */
final class GuideContentLayout extends FrameLayout {
    final LockBoostGuidePage owner;

    GuideContentLayout(LockBoostGuidePage owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
