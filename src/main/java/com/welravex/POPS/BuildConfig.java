package com.welravex.POPS;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
