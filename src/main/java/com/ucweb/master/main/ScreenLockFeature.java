package com.ucweb.master.main;

/** The lock-screen boost feature, as the pages name it when they open or tell pages. */
public final class ScreenLockFeature {

    private ScreenLockFeature() {
    }
}
