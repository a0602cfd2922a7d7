package com.ucweb.master.screenlockboost;

import android.content.Context;
import android.widget.FrameLayout;

/** The lock boost guide's upper part, above its buttons: the phone picture and the title. */
final class GuideContentLayout extends FrameLayout {
    /** The page passes itself (its call is first-commit code); nothing here needs it. */
    GuideContentLayout(LockBoostGuidePage owner, Context context) {
        super(context);
    }
}
