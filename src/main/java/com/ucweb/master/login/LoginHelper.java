package com.ucweb.master.login;

import android.content.Context;

import com.ucweb.master.task.TaskCallback;

/**
 * Stand-in for the sign-in service, which is not rebuilt here: a sign-in is always asked for, and
 * the prompt answers as a user who did not sign in and closed it, so the caller's scan goes on.
 */
public final class LoginHelper {

    private LoginHelper() {
    }

    /** Tells the callback (a Boolean) whether a sign-in must be offered: no user is signed in. */
    public static void checkLoginRequired(TaskCallback callback) {
        callback.onResult(Boolean.TRUE);
    }

    public static void showLogin(Context context, LoginCallback callback) {
        callback.onLoginResult(false);
        callback.onClosed();
    }
}
