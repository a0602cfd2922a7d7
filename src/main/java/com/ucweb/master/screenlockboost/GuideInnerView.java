package com.ucweb.master.screenlockboost;

import android.content.Context;
import android.view.View;

/** The layer over the guide's phone picture; its art is missing, so it shows nothing. */
final class GuideInnerView extends View {
    /** The page passes itself (its call is first-commit code); nothing here needs it. */
    GuideInnerView(LockBoostGuidePage owner, Context context) {
        super(context);
    }
}
