package com.ucweb.master.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ucweb.master.service.ClearRemainFileService;

/** After an app is uninstalled, looks for the files it left behind. */
public class PackageRemovedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, ClearRemainFileService.class);
        service.putExtra("packageName", intent.getData().getSchemeSpecificPart());
        context.startService(service);
    }
}
