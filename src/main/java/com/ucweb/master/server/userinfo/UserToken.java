/*
 * Gson target for a userinfo reply's payload, holding the token UserinfoListener saves.
 */
package com.ucweb.master.server.userinfo;

import com.ucweb.base.annotation.DoNotObfuscateF;

public final class UserToken {
    @DoNotObfuscateF
    private String user_token;

    public final String getUserToken() {
        return this.user_token;
    }
}
