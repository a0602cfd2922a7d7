package com.ucweb.breakpad;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.VersionInfo;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Paths, names and the upload address of the crash logs. */
public final class InfoHelper {

    private InfoHelper() {
    }

    public static String getLogDir() {
        return new File(AppContext.getContext().getFilesDir(), "crash").getPath();
    }

    public static String getZiptoolPath() {
        return new File(AppContext.getContext().getFilesDir(), "bin/ziptool").getPath();
    }

    /**
     * The address of a server that the code names by a placeholder URL: the system property named
     * by the URL's host (e.g. "crashlog.example") where it is set, else the URL itself.
     */
    public static String getServerUrl(String url) {
        return System.getProperty(URI.create(url).getHost(), url);
    }

    /** The upload address with the app's version and platform level as parameters. */
    public static String buildUploadUrl(String url) {
        return getServerUrl(url) + "?ver=" + VersionInfo.getVersionName() + "&sdk=" + android.os.Build.VERSION.SDK_INT;
    }

    /** A crash log's name: when, in which state and of which type; .jm logs are the ones uploaded. */
    public static String generateLogFileName(String state, String type) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "_" + state + "_" + type + ".jm";
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
