/*
 * Holds the application context for the whole process and, while one is attached, the foreground
 * activity, so static helpers can reach resources, services and preferences. attach or init must
 * run before any getter. attach sets both fields and init sets only the context. detach drops only
 * the activity, and release drops the context only when no activity remains.
 */
package com.ucweb.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.WindowManager;

/**
 * The app's context for code that has none at hand: the launcher attaches its activity, services and
 * receivers init their own context.
 */
public final class AppContext {

    /**
     * Null until attach or init runs; any accessor that dereferences it throws
     * NullPointerException before then.
     */
    private static Context context;
    private static Activity activity;

    private AppContext() {
    }

    public static void attach(Activity current) {
        activity = current;
        // The application context is kept rather than the activity, so it stays valid after
        // detach.
        context = current.getApplicationContext();
    }

    public static void detach() {
        activity = null;
    }

    public static void init(Context any) {
        context = any.getApplicationContext();
    }

    public static void release() {
        if (activity == null) {
            // The context is kept while an activity is attached, because getUiContext and the
            // accessors still need it.
            context = null;
        }
    }

    /** The application context. */
    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getApplication() {
        return context;
    }

    /** The current activity where there is one, for what needs a window; else the application context. */
    public static Context getUiContext() {
        // After detach, for example, this falls back to the application context.
        return activity != null ? activity : context;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Activity getCurrentActivity() {
        return activity;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static Configuration getConfiguration() {
        return getResources().getConfiguration();
    }

    public static PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public static PackageManager getAppPackageManager() {
        return context.getPackageManager();
    }

    public static ApplicationInfo getApplicationInfo() {
        return context.getApplicationInfo();
    }

    public static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public static Object getSystemService(String name) {
        // Goes through the UI context, so a service such as the window manager is bound to the
        // attached activity when there is one.
        return getUiContext().getSystemService(name);
    }

    public static ActivityManager getActivityManager() {
        // Uses the application context, whether or not an activity is attached.
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) getUiContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
