package com.ucweb.master.process;

import android.accessibilityservice.AccessibilityService;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ucweb.base.auto.AutoExecutorService;

import java.util.List;

/**
 * Accessibility service that, while OverlayController's run is on, presses Force stop in the
 * system's app screen the run opened, then OK in the confirmation, and moves the run on.
 */
public class SettingsWindowWatcher extends AccessibilityService {
    private boolean confirming;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        String pkg = AutoExecutorService.getCurrentPackage(getClass().getName());
        if (pkg == null) {
            // No run in progress: the window's node tree is not fetched at all.
            confirming = false;
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (confirming) {
            if (click(root.findAccessibilityNodeInfosByViewId("android:id/button1"))) {
                confirming = false;
                AutoExecutorService.onPackageStopped();
            }
            return;
        }
        if (!showsApp(root, pkg)) {
            // Still the screen of the app before, or not an app screen.
            return;
        }
        List<AccessibilityNodeInfo> buttons = root.findAccessibilityNodeInfosByText(forceStopLabel());
        if (!buttons.isEmpty() && !buttons.get(0).isEnabled()) {
            // Force stop is greyed out: the app is stopped already.
            AutoExecutorService.onPackageStopped();
        } else if (click(buttons)) {
            confirming = true;
        }
    }

    @Override
    public void onInterrupt() {
        confirming = false;
        AutoExecutorService.cancel();
    }

    private boolean click(List<AccessibilityNodeInfo> nodes) {
        for (AccessibilityNodeInfo node : nodes) {
            if (node.isEnabled() && node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                return true;
            }
        }
        return false;
    }

    private boolean showsApp(AccessibilityNodeInfo root, String pkg) {
        try {
            PackageManager pm = getPackageManager();
            String label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
            return !root.findAccessibilityNodeInfosByText(label).isEmpty();
        } catch (PackageManager.NameNotFoundException e) {
            // Uninstalled meanwhile: nothing left to stop.
            AutoExecutorService.onPackageStopped();
            return false;
        }
    }

    /** The Settings app's own label of the button, so any language matches. */
    private String forceStopLabel() {
        try {
            Resources res = getPackageManager().getResourcesForApplication("com.android.settings");
            return res.getString(res.getIdentifier("force_stop", "string", "com.android.settings"));
        } catch (Exception e) {
            return "Force stop";
        }
    }
}
