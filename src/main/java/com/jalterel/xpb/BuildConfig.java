package com.jalterel.xpb;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
