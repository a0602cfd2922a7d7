/*
 * Handles DispatchFetcher events for ServerFetcher. On event 1 it saves the server URL and moves
 * to the userinfo step when the result succeeds, or to the end step when it does not. Other events
 * retry the current step with a growing delay, using a retry counter shared with UserinfoListener.
 * Each call ends the timed Flurry event that StepTask opened.
 */
package com.ucweb.master.server;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.Preconditions;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.master.server.cache.ServerDataCache;
import com.ucweb.master.server.dispatch.DispatchResult;

import java.util.HashMap;
import java.util.Map;

final class DispatchListener implements DefaultListener {
    final ServerFetcher fetcher;

    DispatchListener(ServerFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void onEvent(Object sender, int eventId, PooledMap eventArgs) {
        PooledMap args = eventArgs;
        switch (eventId) {
            case 1: {
                // 解析结果, 保存 url
                DispatchResult result = PooledMap.getOrDefault(args, 1, null);
                Preconditions.check(result != null, "");
                if (result.isSuccess()) {
                    InstanceRegistry.getOrCreate(ServerDataCache.class).setServerUrl(
                            result.getUrl());
                    // Step 2 runs 10 seconds later, the same delay StepTask uses when a saved
                    // dispatch is still fresh.
                    this.fetcher.schedule(ServerFetcher.RETRY_DELAY_MS, 2);
                } else {
                    this.fetcher.schedule(0, 3);
                }

                // Stamped even for an unsuccessful result, so StepTask skips dispatch for the next
                // four hours either way.
                InstanceRegistry.getOrCreate(ServerDataCache.class).setDispatchTime(
                        System.currentTimeMillis());

                break;
            }
            default: {
                // 失败重试, 超过次数则结束
                int nextStep = this.fetcher.state;
                int delay = 0;
                // The delay grows by five minutes per failure. The 1st failure waits 300000 ms and
                // the 6th waits 1800000 ms. The 7th sends the run to step 3.
                if (this.fetcher.retryCount > 5) {
                    nextStep = 3;
                } else {
                    this.fetcher.retryCount++;
                    delay = this.fetcher.retryCount * 5 * 60 * 1000;
                }
                this.fetcher.schedule(delay, nextStep);
                break;
            }
        }

        // flurry 上报
        Map<String, String> param = new HashMap<String, String>();
        param.put("server.ret", Boolean.toString(eventId == 1));
        FlurryAgent.endTimedEvent("server.dispatcher.fetch", param);
    }
}
