package com.ucweb.common.json;

import com.google.gson.Gson;

/** The app's one JSON converter. */
public final class JsonHelper {

    public static final Gson GSON = new Gson();

    private JsonHelper() {
    }
}
