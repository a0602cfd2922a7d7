/*
 * Subclassing TypeToken keeps ServerResponse<UserToken> available at runtime, so getType can guide
 * Gson deserialization.
 */
package com.ucweb.master.server.userinfo;

import com.google.gson.reflect.TypeToken;
import com.ucweb.master.server.response.ServerResponse;

final class ServerResponseType extends TypeToken<ServerResponse<UserToken>> {
    final UserInfoFetcher owner;

    ServerResponseType(UserInfoFetcher owner) {
        // 会对泛型进行处理
        this.owner = owner;
    }
}
