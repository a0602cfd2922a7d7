package com.ucweb.master.server.dispatch;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultDispatcher;
import com.ucweb.breakpad.InfoHelper;
import com.ucweb.common.json.JsonHelper;
import com.ucweb.net.URLFetcher;
import com.ucweb.net.callback.StatusCallback;

/**
 * 此类发起对 dispatcher 的请求
 * <p>
 * 如果外部需要获取结果，请通过 {@link #getEventBus()} 进行注册。
 * </p>
 */
public class DispatchFetcher implements StatusCallback {
    /** 日志 tag */
    private static final String TAG = DispatchFetcher.class.getName();

    /**
     * Non-null only while a request is running. onComplete clears it.
     */
    private URLFetcher fetcher;
    private DefaultDispatcher eventBus;

    private DispatchFetcher() {
    }

    public final void fetch() {
        // A second call during a request is dropped, and only the first request's events fire.
        if (this.fetcher != null) {
            // 正在请求中
            return;
        }
        // 开始 fetch
        this.fetcher = URLFetcher.newFetcher(InfoHelper.getServerUrl("https://routing.example/query"), this);
        this.fetcher.start2();
    }

    @Override
    public void onComplete(boolean success, int responseCode, int errCode) {
        if (success) {
            DispatchResult result = JsonHelper.GSON.fromJson(this.fetcher.getResponseAsString(),
                    DispatchResult.class);
            // 请求成功
            PooledMap args = PooledMap.single(result);
            // eventBus is created only by getEventBus, so that must be called before a request
            // completes.
            this.eventBus.dispatch(1, args);
            // The map is recycled right after dispatch, so listeners must not keep it.
            args.recycle();
        } else {
            // 请求失败
            PooledMap args = PooledMap.obtain().put(2, responseCode)
                    .put(3, errCode);
            this.eventBus.dispatch(2, args);
            args.recycle();
        }
        // Cleared after dispatch, so a request started from within a listener would be dropped.
        this.fetcher = null;
    }

    /**
     * 获取 dispatch 请求的事件分发器
     * <p>
     * 事件 id 为 1（成功）或 2（失败）。
     * PooledMap 参数中包含以下关键字
     * <p>
     * 1：请求成功时，请求结果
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
