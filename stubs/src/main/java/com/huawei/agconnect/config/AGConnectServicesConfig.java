/*
 * Stand-in for AppGallery Connect's AGConnectServicesConfig (com.huawei.agconnect:agconnect-core), which the
 * registry does not serve: the members the app calls. The app ships no agconnect-services.json, so every
 * value is absent (null).
 */
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {

    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
