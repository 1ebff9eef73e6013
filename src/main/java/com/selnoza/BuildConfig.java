package com.selnoza;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
