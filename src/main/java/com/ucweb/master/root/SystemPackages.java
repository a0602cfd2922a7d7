package com.ucweb.master.root;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Core packages of the phone that the app never offers to remove. */
public final class SystemPackages {

    private static final Set<String> PACKAGES = new HashSet<String>(Arrays.asList("android", "com.android.phone",
            "com.android.systemui", "com.android.launcher", "com.google.android.gsf", "com.lge.quickcover",
            "com.sec.android.sviewcover"));

    public static boolean isSystemPackage(String packageName) {
        return PACKAGES.contains(packageName);
    }
}
