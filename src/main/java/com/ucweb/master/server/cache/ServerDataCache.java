/*
 * Persists the dispatch time, the userinfo time and the server URL in the preference store named
 * ServerData. Setters write with commit, which saves synchronously and returns whether the write
 * succeeded.
 */
package com.ucweb.master.server.cache;

import com.ucweb.common.PreferenceStore;

/**
 * server 相关的缓存数据
 */
public class ServerDataCache extends PreferenceStore {

    protected ServerDataCache() {
        super("ServerData");
    }

    public final boolean setDispatchTime(long time) {
        return getPreferences().edit().putLong("_)D_T(_P%", time).commit();
    }

    /**
     * Returns 0 when nothing is stored; StepTask reads that as no previous dispatch.
     */
    public final long getDispatchTime() {
        return getPreferences().getLong("_)D_T(_P%", 0);
    }

    public final boolean setUserinfoTime(long time) {
        return getPreferences().edit().putLong("_)U_T(_P%", time).commit();
    }

    public final long getUserinfoTime() {
        return getPreferences().getLong("_)U_T(_P%", 0);
    }

    public final boolean setServerUrl(String url) {
        return getPreferences().edit().putString("_))_U(_SU__", url).commit();
    }

    public final String getServerUrl() {
        return getPreferences().getString("_))_U(_SU__", null);
    }
}
