/*
 * Reads push-client settings from two stores, a SharedPreferences file and PushDatabase key/value
 * entries. One instance is shared process-wide, and several values are cached in static fields
 * once read. getDeviceId builds a device identifier once from hardware and settings values, copies
 * the raw parts into the shared AppConfig, hashes the joined string and keeps the result in
 * ImageCache.cachePath.
 */
package app.push2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.push.log.Logger2;

import device.AppConfig;

import java.util.UUID;

import util.CommonUtils;

@SuppressLint({"NewApi"})
public final class PushPreferences {
    public final Object lock = new Object();
    public static volatile String cachedSyncString;
    public static PushPreferences instance;
    public static String cachedString;
    public static String clientUserAgent;
    public static String pushServiceEnabled;
    public static String appId;
    public static String serviceAction;
    public static String msgReceiverAction;
    public static String aid;
    public static String packageName;
    public final Context context;
    public final SharedPreferences prefs;
    public static synchronized PushPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PushPreferences(context);
        }
        return instance;
    }
    public PushPreferences(Context context) {
        // Mode 4 is Context.MODE_MULTI_PROCESS, which asks for the file to be reloaded when other
        // processes change it.
        prefs = context.getSharedPreferences("sina_push_spns_pref", 4);
        this.context = context;
    }
    public final boolean isPushServiceEnabled() {
        pushServiceEnabled = PushDatabase.getInstance(context).getValueByKey("key.is.pushservice.enable");
        Logger2.info("get PreferenceUtil.isPushServiceEnabled===============" + pushServiceEnabled);
        // Only the exact string "1" counts as enabled; null or any other value means disabled.
        return "1".equals(pushServiceEnabled);
    }
    public final String getGdid() {
        return PushDatabase.getInstance(context).getValueByKey("key.gdid");
    }
    public final String getAppId() {
        // The value is cached on first read even when empty, because the empty default is
        // non-null, so later changes to "key.appid" are not re-read in this process.
        if (appId == null) {
            appId = context.getSharedPreferences("sina_push_spns_pref", 0).getString("key.appid", "");
        }
        return appId;
    }
    public final long getUid() {
        long uid = 0;
        try {
            String valueByKey = PushDatabase.getInstance(context).getValueByKey("key.uid");
            // An empty or missing uid gives 0; an unparseable value is logged and also gives 0.
            if (!TextUtils.isEmpty(valueByKey)) {
                return Long.parseLong(valueByKey);
            }
            return 0;
        } catch (NumberFormatException e) {
            Logger2.error("parse uid error");
            return uid;
        }
    }
    public final String getClientUserAgent() {
        // The value is re-read while the cache is empty, so an unset preference is looked up on
        // every call.
        if (TextUtils.isEmpty(clientUserAgent)) {
            clientUserAgent = prefs.getString("key.client.ua", "");
        }
        return clientUserAgent;
    }
    public final String getDeviceId() {
        String str = "";
        // Computed only while the cached id is null; if the hash step below fails, the id stays
        // null and the next call computes it again.
        if (ImageCache.cachePath == null) {
            String hashed = null;
            String serial = "";
            try {
                // Read by reflection; any failure leaves the serial empty.
                serial = Build.class.getField("SERIAL").get(null).toString();
            } catch (Throwable th) {
            }
            String androidId;
            if (context != null) {
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    if (androidId == null) {
                        androidId = "";
                    }
                } catch (Throwable th) {
                    androidId = "";
                }
            } else {
                androidId = "";
            }
            // on EMUI the MAC address is replaced by a fixed placeholder
            int emui = 1;
            // emui starts at 1 and stays 1 when either EMUI property is non-empty. An empty
            // ro.build.version.emui, or an exception while reading it, sets emui to 0.
            emuiCheck:
            {
                try {
                    Class cls = Class.forName("android.os.SystemProperties");
                    if (!TextUtils.isEmpty((String) cls.getDeclaredMethod("get", new Class[]{String.class}).invoke(cls, new Object[]{"ro.build.hw_emui_api_level"}))) {
                        break emuiCheck;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Class cls = Class.forName("android.os.SystemProperties");
                    if (TextUtils.isEmpty((String) cls.getDeclaredMethod("get", new Class[]{String.class}).invoke(cls, new Object[]{"ro.build.version.emui"}))) {
                        emui = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emui = 0;
                }
            }
            String mac;
            if (emui != 0) {
                mac = "02:00:00:00:00:00";
            } else if (context == null || context.getPackageManager().checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) != 0) {
                mac = "";
            } else {
                mac = "";
                try {
                    WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                    if (wifiManager != null) {
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        if (connectionInfo != null) {
                            mac = connectionInfo.getMacAddress();
                        }
                    }
                } catch (Throwable th) {
                }
            }
            // str stays empty unless ImageCache.isValidValue accepts all four values, in which
            // case it becomes a random UUID.
            if (ImageCache.isValidValue("imei", str) && ImageCache.isValidValue("mac", mac) && ImageCache.isValidValue("serial", serial) && ImageCache.isValidValue("android_id", androidId)) {
                str = UUID.randomUUID().toString();
            }
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            AppConfig appConfig = ImageCache.lock;
            appConfig.mac = mac;
            appConfig.serial = serial;
            appConfig.androidId = androidId;
            appConfig.model = model;
            // The joined fields keep an empty slot between mac and str. The result is then hashed,
            // and the 16 characters at positions 8 to 23 of the hash are kept.
            ImageCache.cachePath = serial + "-|-" + androidId + "-|-" + mac + "-|--|-" + str + "-|-" + manufacturer + "-|-" + model;
            if (!TextUtils.isEmpty(ImageCache.cachePath)) {
                String raw = ImageCache.cachePath;
                try {
                    // A hash shorter than 24 characters throws IndexOutOfBoundsException, which
                    // leaves hashed null.
                    hashed = CommonUtils.hash(raw).substring(8, 24);
                } catch (NullPointerException e) {
                } catch (IndexOutOfBoundsException e) {
                }
                ImageCache.cachePath = hashed;
            }
        }
        return ImageCache.cachePath;
    }

    public final String getServiceAction() {
        if (TextUtils.isEmpty(serviceAction)) {
            serviceAction = prefs.getString("key.service.action", "");
        }
        return serviceAction;
    }
    public final String getMsgReceiverAction() {
        if (TextUtils.isEmpty(msgReceiverAction)) {
            msgReceiverAction = prefs.getString("key.msg.receiver.action", "");

        }
        return msgReceiverAction;
    }
    public final String getAid() {
        if (TextUtils.isEmpty(aid)) {
            aid = PushDatabase.getInstance(context).getValueByKey("key.aid");
        }
        return aid;
    }
    public final long getNetTrafficUpload() {
        // Read fresh on each call with a default of 0; TrafficCounter writes these totals.
        return context.getSharedPreferences("sina_push_spns_pref", 0).getLong("key.net.traffic.upload", 0);
    }
    public final long getNetTrafficDownload() {
        return context.getSharedPreferences("sina_push_spns_pref", 0).getLong("key.net.traffic.download", 0);
    }
}
