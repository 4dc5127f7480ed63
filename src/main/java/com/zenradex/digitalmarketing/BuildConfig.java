package com.zenradex.digitalmarketing;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
