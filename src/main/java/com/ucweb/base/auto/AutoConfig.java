package com.ucweb.base.auto;

/** The app the executor returns to after its last stop. */
public final class AutoConfig {
    public static final String PACKAGE_NAME = "com.ucweb.master";
}
