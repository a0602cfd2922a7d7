/*
 * Keeps one channel string in the "Channel" preferences under the key "channel".
 */
package com.ucweb.master.prefs;

import com.ucweb.common.PreferenceStore;

/** The install channel, from the store's install referrer. */
public class ChannelStore extends PreferenceStore {

    protected ChannelStore() {
        super("Channel");
    }

    /**
     * commit writes at once and returns whether the write succeeded.
     */
    public final boolean saveChannel(String channel) {
        return getPreferences().edit().putString("channel", channel).commit();
    }

    /**
     * Gives null when no channel was ever saved.
     */
    public final String loadChannel() {
        return getPreferences().getString("channel", null);
    }
}
