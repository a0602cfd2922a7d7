/*
 * Runs one step of the ServerFetcher run each time it is posted, choosing by fetcher.state. Step 0
 * adds both listeners. Step 1 reuses a fresh dispatch or starts a dispatch request. Step 2 either
 * ends the run or builds a UserInfoRequest from device data and posts it. Step 3 clears both event
 * buses. Network steps never schedule the next step themselves; DispatchListener and
 * UserinfoListener do that when the request completes.
 */
package com.ucweb.master.server;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.util.DeviceInfo;
import com.ucweb.base.util.SdkVersion;
import com.ucweb.base.util.TimeUtils;
import com.ucweb.master.base.locale.LocaleInfo;
import com.ucweb.master.prefs.ChannelStore;
import com.ucweb.master.prefs.UserInfoStore;
import com.ucweb.master.server.cache.ServerDataCache;
import com.ucweb.master.server.dispatch.DispatchFetcher;
import com.ucweb.master.server.userinfo.UserInfoFetcher;
import com.ucweb.master.server.userinfo.UserInfoRequest;
import com.ucweb.ui.display.DisplayInfo;

final class StepTask implements Runnable {
    final ServerFetcher fetcher;

    StepTask(ServerFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void run() {
        switch (fetcher.state) {
            case 0:
                // 注册回调
                InstanceRegistry.getOrCreate(DispatchFetcher.class).getEventBus().addListener(
                        this.fetcher.dispatchCallback);
                InstanceRegistry.getOrCreate(UserInfoFetcher.class).getEventBus().addListener(
                        this.fetcher.userinfoCallback);

                // Listeners are added before step 1 so that the request's completion reaches them.
                this.fetcher.schedule(0, 1);
                break;

            case 1:
                // 检查 dispatch 结果是否在有效期内
                long dispatchTime = InstanceRegistry.getOrCreate(ServerDataCache.class)
                        .getDispatchTime();
                // A stored time of 0 means no dispatch was saved. Example: a dispatch 3 hours ago
                // gives 10800000 ms, which is under 14400000, so the request is skipped.
                if (dispatchTime > 0
                        && (TimeUtils.now().toMillis(true) - dispatchTime) < ServerFetcher.FETCH_INTERVAL_MS) {
                    this.fetcher.schedule(ServerFetcher.RETRY_DELAY_MS, 2);
                } else {
                    // The timed event opened here is ended by DispatchListener. If a dispatch is
                    // already in flight, fetch returns without starting another.
                    FlurryAgent.logEvent("server.dispatcher.fetch", true);
                    InstanceRegistry.getOrCreate(DispatchFetcher.class).fetch();
                }
                break;

            case 2: {
                long userinfoTime = InstanceRegistry.getOrCreate(ServerDataCache.class)
                        .getUserinfoTime();
                // Example: a userinfo fetch 10 hours ago gives 36000000 ms, which is under
                // 43200000, so the run ends without a request.
                if (userinfoTime > 0
                        && (TimeUtils.now().toMillis(true) - userinfoTime) < ServerFetcher.USERINFO_INTERVAL_MS) {
                    this.fetcher.schedule(0, 3);
                } else {
                    String url = InstanceRegistry.getOrCreate(ServerDataCache.class).getServerUrl();
                    // Without a server URL saved by a successful dispatch there is nowhere to send
                    // the request, so the run ends.
                    if (TextUtils.isEmpty(url)) {
                        this.fetcher.schedule(0, 3);
                    } else {
                        // 设置 url
                        InstanceRegistry.getOrCreate(UserInfoFetcher.class).setBaseUrl(url);
                        // fetch userinfo
                        FlurryAgent.logEvent("server.userinfo.fetch", true);

                        UserInfoRequest req = new UserInfoRequest();
                        req.setAndroidId(Settings.Secure.getString(AppContext.getContentResolver(),
                                Settings.Secure.ANDROID_ID));
                        req.setBaseband(DeviceInfo.getBaseband());
                        req.setChannel(InstanceRegistry.getOrCreate(ChannelStore.class).loadChannel());
                        req.setCpu(DeviceInfo.getCpu());
                        req.setImei(DeviceInfo.getImei());
                        req.setImsi(DeviceInfo.getImsi());
                        // The result is discarded; the call only makes sure a LocaleInfo instance
                        // exists in the registry before its static getter runs.
                        InstanceRegistry.getOrCreate(LocaleInfo.class);
                        req.setLanguage(LocaleInfo.getLanguage2());
                        req.setModel(Build.MODEL);
                        req.setPublish("GP");
                        req.setRamSize(DeviceInfo.getRamSize());
                        req.setScreenInch(Float.toString(InstanceRegistry
                                .getOrCreate(DisplayInfo.class).getDiagonalInches()));
                        req.setScreenLongside(InstanceRegistry.getOrCreate(DisplayInfo.class)
                                .getLargestWidth());
                        req.setScreenShortside(InstanceRegistry.getOrCreate(DisplayInfo.class)
                                .getSmallestWidth());
                        req.setOsSdkLevel(Build.VERSION.SDK_INT);
                        // Build.SERIAL is read only on SDK level 9 or higher; older devices send
                        // an empty string.
                        req.setSerial(SdkVersion.isAtLeast(9) ? Build.SERIAL : "");
                        req.setUserToken(InstanceRegistry.getOrCreate(UserInfoStore.class)
                                .loadUserInfo());
                        // Colons are stripped, so 00:11:22:33:44:55 is sent as 001122334455.
                        req.setWifiMac(DeviceInfo.getWifiMac().replace(":", ""));
                        InstanceRegistry.getOrCreate(LocaleInfo.class);
                        req.setTimezone(LocaleInfo.getTimeZoneId());
                        req.setBseq("1412242152");

                        InstanceRegistry.getOrCreate(UserInfoFetcher.class).fetch(req);
                    }
                }
                break;
            }

            case 3:
                // 注销回调
                InstanceRegistry.getOrCreate(DispatchFetcher.class).getEventBus().clear();
                InstanceRegistry.getOrCreate(UserInfoFetcher.class).getEventBus().clear();
                break;

            default:
                break;
        }
    }
}
