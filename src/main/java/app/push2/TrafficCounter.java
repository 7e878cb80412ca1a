/*
 * Keeps running byte totals of push traffic in the shared preferences, and also wraps a holder
 * object whose type depends on the constructor. Only the Context-built instance from getInstance
 * can add traffic, because the add methods cast holder to Context.
 */
package app.push2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.push.log.Logger2;

import java.text.DateFormatSymbols;

public final class TrafficCounter {
    public static TrafficCounter instance;
    public final int type;
    public final Object holder;
    public static synchronized TrafficCounter getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficCounter(context);
        }
        return instance;
    }

    /**
     * Type 2 holds a new Bundle; any other type holds the default-locale DateFormatSymbols.
     */
    public TrafficCounter(int type) {
        this.type = type;
        if (type != 2) {
            holder = DateFormatSymbols.getInstance();
        } else {
            holder = new Bundle();
        }
    }

    public TrafficCounter(Context context) {
        type = 0;
        holder = context;
    }
    /**
     * Builds a regex length range from the non-empty strings; for example, {"ab","","abcd"} gives
     * ".{2,4}".
     */
    public static String buildLengthPattern(String[] values) {
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (String str : values) {
            int length = str.length();
            if (length != 0) {
                min = Math.min(min, length);
                max = Math.max(max, length);
            }
        }
        int[] bounds = {min, max};
        return new StringBuilder(".{").append(bounds[0]).append(",").append(bounds[1]).append("}").toString();
    }
    // totals above 1 GB restart from the new amount
    public final void addUploadTraffic(long bytes) {
        Logger2.info("新增上行流量：" + bytes);
        long total = bytes + PushPreferences.getInstance((Context) holder).getNetTrafficUpload();
        // Example: a stored 1073741000 plus 1000 new bytes is 1073742000, which is over the limit,
        // so 1000 is stored.
        if (total > 1073741824) {
            total = bytes;
        }
        Logger2.info("总上行流量：" + total);
        SharedPreferences.Editor edit = PushPreferences.getInstance((Context) holder).prefs.edit();
        edit.putLong("key.net.traffic.upload", total);
        // commit writes synchronously before returning.
        edit.commit();
    }
    public final void addDownloadTraffic(long bytes) {
        Logger2.info("新增下行流量：" + bytes);
        long total = bytes + PushPreferences.getInstance((Context) holder).getNetTrafficDownload();
        if (total > 1073741824) {
            total = bytes;
        }
        Logger2.info("总下行流量：" + total);
        SharedPreferences.Editor edit = PushPreferences.getInstance((Context) holder).prefs.edit();
        edit.putLong("key.net.traffic.download", total);
        edit.commit();
    }

    /**
     * Only type 2 gets a custom description.
     */
    @Override
    public final String toString() {
        switch (type) {
            case 2:
                return "OneShotBundle:" + (Bundle) holder;
        }
        return super.toString();
    }
}
