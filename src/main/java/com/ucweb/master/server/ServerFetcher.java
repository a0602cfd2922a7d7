/*
 * Holds the step state of one server sync run. Each schedule call records the next step and posts
 * StepTask, which reads state only when it runs. The two listeners call schedule when their
 * requests finish.
 */
package com.ucweb.master.server;

import com.ucweb.base.frame.UiScheduler;
import com.ucweb.base.tracking.DefaultListener;

public final class ServerFetcher {
    static final String TAG = ServerFetcher.class.getName();

    static long FETCH_INTERVAL_MS = 14400000L;  // 4 小时
    static int RETRY_DELAY_MS = 10000;          // 10 秒

    // 状态: 0 注册回调, 1 dispatch, 2 userinfo, 3 结束/空闲
    int state = 3;
    int retryCount;

    private Runnable stepTask = new StepTask(this);
    DefaultListener dispatchCallback = new DispatchListener(this);
    DefaultListener userinfoCallback = new UserinfoListener(this);
    static long USERINFO_INTERVAL_MS = 43200000L;  // userinfo 的最小 fetch 间隔, 12 小时

    private ServerFetcher() {}

    /**
     * A run only starts from the idle step 3, so calling start during a run does nothing.
     */
    public final void start() {
        switch (state) {
            case 3:
                schedule(0, 0);
                break;

            default:
                break;
        }
    }

    final void schedule(int delay, int state) {
        this.state = state;
        UiScheduler.postDelayed(stepTask, delay);
    }
}
