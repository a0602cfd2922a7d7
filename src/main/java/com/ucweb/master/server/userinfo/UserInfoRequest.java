/*
 * Carries the device and app details collected in StepTask's step 2. toString turns it into JSON,
 * which UserInfoFetcher sends as the POST body. Gson takes JSON keys from field names by default,
 * so renaming a field can change what the server receives. Each setter only stores its argument.
 */
package com.ucweb.master.server.userinfo;

import com.ucweb.base.annotation.DoNotObfuscateF;
import com.ucweb.common.json.JsonHelper;

public final class UserInfoRequest {
    @DoNotObfuscateF
    private String user_token;

    @DoNotObfuscateF
    private String android_id;
    @DoNotObfuscateF
    private String imei;
    @DoNotObfuscateF
    private String imsi;
    /**
     * StepTask sets this with colons removed.
     */
    @DoNotObfuscateF
    private String wifi_mac;
    @DoNotObfuscateF
    private String cpu;
    /**
     * Primitive fields are always serialized and go out as 0 if their setter is never called.
     */
    @DoNotObfuscateF
    private long ram_size;
    @DoNotObfuscateF
    private int os_sdk_level;
    @DoNotObfuscateF
    private String model;
    /**
     * Sent as text; StepTask converts the diagonal size with Float.toString.
     */
    @DoNotObfuscateF
    private String screen_inch;
    @DoNotObfuscateF
    private int screen_shortside;
    @DoNotObfuscateF
    private int screen_longside;
    @DoNotObfuscateF
    private String baseband;
    /**
     * Empty on SDK levels below 9.
     */
    @DoNotObfuscateF
    private String serial;
    @DoNotObfuscateF
    private String publish;
    @DoNotObfuscateF
    private String channel;
    @DoNotObfuscateF
    private String language;
    @DoNotObfuscateF
    private String timezone;
    @DoNotObfuscateF
    private String bseq;

    public final void setUserToken(String userToken) {
        this.user_token = userToken;
    }

    public final void setAndroidId(String androidId) {
        this.android_id = androidId;
    }

    public final void setImei(String imei) {
        this.imei = imei;
    }

    public final void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public final void setWifiMac(String wifiMac) {
        this.wifi_mac = wifiMac;
    }

    public final void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public final void setRamSize(long ramSize) {
        this.ram_size = ramSize;
    }

    public final void setOsSdkLevel(int osSdkLevel) {
        this.os_sdk_level = osSdkLevel;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setScreenInch(String screenInch) {
        this.screen_inch = screenInch;
    }

    public final void setScreenShortside(int shortside) {
        this.screen_shortside = shortside;
    }

    public final void setScreenLongside(int longside) {
        this.screen_longside = longside;
    }

    public final void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    public final void setSerial(String serial) {
        this.serial = serial;
    }

    public final void setPublish(String publish) {
        this.publish = publish;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public final void setBseq(String bseq) {
        this.bseq = bseq;
    }

    @Override
    public final String toString() {
        // This output is the request body, so the JSON produced here is the wire format.
        return JsonHelper.GSON.toJson(this, UserInfoRequest.class);
    }
}
