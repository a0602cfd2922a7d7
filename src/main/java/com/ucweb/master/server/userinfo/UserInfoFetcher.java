/*
 * Posts a UserInfoRequest as JSON to the userinfo path under the dispatched server URL, and
 * reports the parsed ServerResponse on its event bus. Only one request runs at a time, because
 * fetcher stays set until onComplete clears it. setBaseUrl must be called before fetch, as
 * StepTask does, since fetch appends to baseUrl.
 */
package com.ucweb.master.server.userinfo;

import android.text.TextUtils;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultDispatcher;
import com.ucweb.common.json.JsonHelper;
import com.ucweb.master.server.response.ServerResponse;
import com.ucweb.net.URLFetcher;
import com.ucweb.net.callback.StatusCallback;

import org.chromium.net.GURLUtils;

public class UserInfoFetcher implements StatusCallback {
    private static final String TAG = UserInfoFetcher.class.getName();

    private URLFetcher fetcher;
    private DefaultDispatcher eventBus;

    private String baseUrl;

    private UserInfoFetcher() {
    }

    public final void setBaseUrl(String baseUrl) {
        if (this.baseUrl == null
                ||  !TextUtils.equals(GURLUtils.a(this.baseUrl), GURLUtils.a(baseUrl))
                ||  !TextUtils.equals(GURLUtils.b(this.baseUrl), GURLUtils.b(baseUrl))) {
            this.baseUrl = baseUrl + "/1/userinfo/";
        }
    }

    public final void fetch(UserInfoRequest req) {
        if (this.fetcher != null) {
            // 正在请求中
            return;
        }
        this.fetcher = URLFetcher.newFetcher();
        this.fetcher.setUrl(this.baseUrl + "peg")
                .usePost().setStatusCallback(this)
                .setUploadData("application/json", req.toString()).start2();
    }

    @Override
    public void onComplete(boolean success, int responseCode, int errorCode) {
        if (success) {
            // Event 1 means the HTTP request succeeded. The server can still report an error in
            // key 3, and key 1 is null when the reply has no data.
            ServerResponse<UserToken> response = JsonHelper.GSON.fromJson(
                    this.fetcher.getResponseAsString(), new ServerResponseType(this).getType());
            UserToken data = response.getData();
            PooledMap args = PooledMap.obtain()
                    .put(1, data == null ? null : data.getUserToken())
                    .put(3, response.getError())
                    .put(4, response.getMsg());
            // eventBus is created only by getEventBus, so a listener must be registered before a
            // reply arrives. Args are recycled right after dispatch, so listeners must not keep
            // them.
            this.eventBus.dispatch(1, args);
            args.recycle();
        } else {
            PooledMap args = PooledMap.obtain().put(3, errorCode)
                    .put(2, responseCode);
            this.eventBus.dispatch(2, args);
            args.recycle();
        }
        // Cleared only after dispatch, so a fetch called from inside a listener is ignored; later
        // fetches start normally.
        this.fetcher = null;
    }

    /**
     * 获取 userinfo 请求的事件分发器
     * <p>
     * 事件 id 为 1（成功）或 2（失败）。
     * PooledMap 参数中包含以下关键字
     * <p>
     * 1：请求成功时，代表 userinfo 的 token
     * </p>
     * <p>
     * 3：请求成功时，错误号
     * </p>
     * <p>
     * 4：请求成功时，服务器返回的描述信息
     * </p>
     * <p>
     * 3：请求失败时，错误号
     * </p>
     * <p>
     * 2：请求失败时，http 响应码
     * </p>
     * </p>
     */
    public final DefaultDispatcher getEventBus() {
        if (this.eventBus == null) {
            this.eventBus = new DefaultDispatcher();
        }
        return this.eventBus;
    }
}
