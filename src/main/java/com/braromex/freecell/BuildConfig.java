package com.braromex.freecell;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
