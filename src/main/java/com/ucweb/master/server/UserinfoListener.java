/*
 * Handles UserInfoFetcher events for ServerFetcher. On event 1 it stores the returned token if the
 * server reported no error, records the userinfo time and ends the run. Other events retry the
 * userinfo step with the same backoff as DispatchListener. Each call ends the timed Flurry event
 * opened in step 2.
 */
package com.ucweb.master.server;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.Preconditions;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.master.prefs.UserInfoStore;
import com.ucweb.master.server.cache.ServerDataCache;

import java.util.HashMap;
import java.util.Map;

final class UserinfoListener implements DefaultListener {
    final ServerFetcher fetcher;

    UserinfoListener(ServerFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void onEvent(Object sender, int eventId, PooledMap eventArgs) {
        PooledMap args = eventArgs;
        switch (eventId) {
            case 1: {
                // Key 3 carries the server's error number; a missing value counts as 0, which is
                // the no-error case.
                int error = PooledMap.getOrDefault(args, 3, Integer.valueOf(0)).intValue();

                if (error == 0) {
                    // 解析结果, 保存 token
                    String token = PooledMap.getOrDefault(args, 1, null);
                    Preconditions.check(token != null, "");
                    InstanceRegistry.getOrCreate(UserInfoStore.class).saveUserInfo(token);
                }
                // Stamped even when the server reported an error, so step 2 waits twelve hours
                // before asking again.
                InstanceRegistry.getOrCreate(ServerDataCache.class).setUserinfoTime(
                        System.currentTimeMillis());

                this.fetcher.schedule(0, 3);
                break;
            }
            default: {
                // 失败重试, 超过次数则结束
                int nextStep = this.fetcher.state;
                int delay = 0;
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
        FlurryAgent.endTimedEvent("server.userinfo.fetch", param);
    }
}
