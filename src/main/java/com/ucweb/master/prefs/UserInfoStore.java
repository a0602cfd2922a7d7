/*
 * Keeps one token string in the "UserInfo" preferences under the key "user_token".
 */
package com.ucweb.master.prefs;

import com.ucweb.common.PreferenceStore;

/** The user token the user-info server issued last. */
public class UserInfoStore extends PreferenceStore {

    protected UserInfoStore() {
        super("UserInfo");
    }

    /**
     * commit writes at once and returns whether the write succeeded.
     */
    public final boolean saveUserInfo(String token) {
        return getPreferences().edit().putString("user_token", token).commit();
    }

    /**
     * Gives null when no token has been saved yet.
     */
    public final String loadUserInfo() {
        return getPreferences().getString("user_token", null);
    }
}
