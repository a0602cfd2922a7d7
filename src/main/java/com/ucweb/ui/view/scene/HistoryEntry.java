package com.ucweb.ui.view.scene;

import android.view.View;

/** A scene in SceneLayout's history, with the transitions it was pushed with. */
final class HistoryEntry {
    SceneTransition exitTransition;
    SceneEnterTransition enterTransition;
    int index;
    View view;

    HistoryEntry(SceneTransition exitTransition, SceneEnterTransition enterTransition, int index, View view) {
        this.exitTransition = exitTransition;
        this.enterTransition = enterTransition;
        this.index = index;
        this.view = view;
    }
}
