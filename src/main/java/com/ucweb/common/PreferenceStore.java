package com.ucweb.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.base.AppContext;

/** Base of a store kept in a preference file of its own. */
public class PreferenceStore {

    private final String name;

    protected PreferenceStore(String name) {
        this.name = name;
    }

    protected SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
