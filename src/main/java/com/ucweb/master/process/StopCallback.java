package com.ucweb.master.process;

/**
 * Reports of OverlayController. For each package, onPackageStopped comes as its stop begins and
 * onPackageFailed once its turn is over (the names are the ones the memory boost page implements);
 * onFinished after the last one or when the run is cancelled.
 */
public interface StopCallback {
    void onFinished();

    void onPackageStopped(String packageName);

    void onPackageFailed(String packageName);
}
