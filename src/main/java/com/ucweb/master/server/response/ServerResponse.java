/*
 * Generic Gson envelope for server replies: the payload in data, plus an error number and a
 * message.
 */
package com.ucweb.master.server.response;

import com.ucweb.base.annotation.DoNotObfuscateF;

public final class ServerResponse<T> {
    @DoNotObfuscateF
    private T data;
    @DoNotObfuscateF
    private int error;
    @DoNotObfuscateF
    private String msg;

    public final T getData() {
        return data;
    }

    public final int getError() {
        return error;
    }

    public final String getMsg() {
        return msg;
    }
}
