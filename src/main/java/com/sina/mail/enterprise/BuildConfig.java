package com.sina.mail.enterprise;

/**
 * Build settings the code reads; written by hand, as the build does not generate it.
 */
public final class BuildConfig {
    /** Release build: no logcat appender, no WebView debugging. */
    public static final boolean DEBUGABLE = false;
}
