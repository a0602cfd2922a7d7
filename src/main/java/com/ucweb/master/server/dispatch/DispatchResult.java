/*
 * Gson target for the dispatch reply. isSuccess holds only when the return code is 1; getUrl gives
 * the address.
 */
package com.ucweb.master.server.dispatch;

import com.ucweb.base.annotation.DoNotObfuscateF;

public final class DispatchResult {
    // dispatcher 返回码
    @DoNotObfuscateF
    private int a;
    // 服务器地址
    @DoNotObfuscateF
    private String b;

    public final boolean isSuccess() {
        return this.a == 1;
    }

    public final String getUrl() {
        return this.b;
    }
}
