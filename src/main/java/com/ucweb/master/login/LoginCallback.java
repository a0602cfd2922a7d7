package com.ucweb.master.login;

/**
 * How the sign-in prompt ended: onLoginResult with the outcome, onClosed when it went away.
 */
public interface LoginCallback {
    void onClosed();

    void onLoginResult(boolean loginSuccessed);
}
