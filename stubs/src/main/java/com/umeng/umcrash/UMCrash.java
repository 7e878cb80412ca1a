/*
 * Stand-in for Umeng APM crash reporting (com.umeng.umsdk:apm), which the registry does not serve: the members
 * the app calls. No crash handler is installed and no report is sent anywhere.
 */
package com.umeng.umcrash;

import android.os.Bundle;

public class UMCrash {

    public static void initConfig(Bundle config) {
    }

    public static void generateCustomLog(Throwable e, String type) {
    }
}
