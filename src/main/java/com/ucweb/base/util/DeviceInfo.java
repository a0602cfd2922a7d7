package com.ucweb.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ucweb.base.AppContext;

/** The phone's hardware and identities, as the user-info request sends them. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getBaseband() {
        return Build.getRadioVersion();
    }

    public static String getCpu() {
        return Build.HARDWARE;
    }

    public static String getCpuArch() {
        return Build.CPU_ABI;
    }

    /** The device id; "" where the platform withholds it. */
    public static String getImei() {
        try {
            return telephony().getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The subscriber id; "" where the platform withholds it. */
    public static String getImsi() {
        try {
            return telephony().getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, "aa:bb:cc:dd:ee:ff"; "" when unknown. */
    public static String getWifiMac() {
        WifiInfo info = ((WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /** Total RAM in bytes. */
    public static long getRamSize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        AppContext.getActivityManager().getMemoryInfo(info);
        return info.totalMem;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
