package com.zm.na;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
