package com.ucweb.ui.flux.animation2;

/** Decides how AnimatorSet.distribute hands values to the set's children. */
public interface Dispatcher {
    void dispatch(AnimatorSet set, Object[] values);
}
