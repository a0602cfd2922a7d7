/*
 * Saves the Google Play install referrer as the app's channel. A broadcast is ignored when it has
 * no intent, no extras or an empty "referrer" string; otherwise the app context is set up and the
 * value goes to the shared ChannelStore.
 */
package com.ucweb.master.vendor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.prefs.ChannelStore;

/**
 * 处理google play传过来的referrer，并给出渠道信息
 */
public class GooglePlayReceiver extends BroadcastReceiver{
    private static final String TAG = GooglePlayReceiver.class.getName();
    
    private final ChannelStore referrerHandler;
    
    /**
     * The store comes from the instance registry once, when the receiver is built, so every
     * broadcast this instance handles writes to that same store.
     */
    public GooglePlayReceiver(){
        referrerHandler = InstanceRegistry.getOrCreate(ChannelStore.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent){
            return;
        }
        
        Bundle extraBundle = intent.getExtras();
        if (null == extraBundle){
            return;
        }
        
        String referrerValue = extraBundle.getString("referrer");
        if (TextUtils.isEmpty(referrerValue)){
            return;
        }
        
        // Reached only after all three checks pass, so a broadcast without a non-empty referrer
        // extra leaves the saved channel unchanged.
        AppContext.init(context);
        referrerHandler.saveChannel(referrerValue);
    }
}
