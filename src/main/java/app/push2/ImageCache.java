/*
 * Static helpers for the push code: encoding a Bundle as form-data parts, reporting the device
 * locale, fetching app icons as bitmaps, checking device identifiers against known placeholder
 * values, logging bytes in hex and matching a device hash. Icon loading first reads a cached file
 * from external storage. It downloads over HTTP only when that gives no bitmap, and then writes
 * the download back under a name derived from the URL. loadBitmap and saveBitmap therefore rely on
 * getIconDirectory and toFileName for the same directory and naming.
 */
package app.push2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import com.sina.push.spns.net.NetworkRequest;
import util.CommonUtils;
import device.AppConfig;
import app.push.log.Logger2;

@SuppressLint("NewApi")
public final class ImageCache {

    public static String cachePath = null;

    public static final AppConfig lock = new AppConfig();

    /**
     * Maps an identifier kind to the lowercase strings that count as placeholders for it;
     * isValidValue reads any kind, and matchesDeviceHash reads the imei and mac lists.
     */
    public static final HashMap<String, String[]> invalidValues = new HashMap<String, String[]>();

    static {
        // 为无效的唯一识别符赋值
        invalidValues.put("imei", new String[]{"", "null",});
        invalidValues.put("mac", new String[]{"", "00:00:00:00:00:00",
                "02:00:00:00:00:00", "ff:ff:ff:ff:ff:ff",});
        invalidValues.put("android_id", new String[]{"", "9774d56d682e549c",});
        invalidValues.put("serial", new String[]{"", "unknown",});
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    }

    /**
     * Emits one form-data part per Bundle entry, each followed by CRLF, the boundary delimiter and
     * CRLF; no delimiter precedes the first part. Byte arrays are skipped, and a non-string value
     * reads as null from getString and is sent as an empty string. Keys and values go through
     * URLEncoder with the platform default charset, so a key "a b" with no string value gives
     * name="a+b" and an empty body.
     */
    public static String buildMultipartBody(final Bundle data) {
        final StringBuilder sb = new StringBuilder();
        for (final String key : data.keySet()) {
            final Object obj = data.get(key);
            if (obj instanceof byte[]) {
                continue;
            }

            String value = data.getString(key);
            if (value == null) {
                value = "";
            }

            sb.append("Content-Disposition: form-data; name=\""
                    + URLEncoder.encode(key) + "\"\r\n\r\n"
                    + URLEncoder.encode(value));
            sb.append("\r\n--" + "7cd4a6d158c" + "\r\n");
        }
        return sb.toString();
    }

    public static String getLocale(Context context) {

        // Locale.toString gives forms such as "en_US" or "zh_CN"; after lowercasing, every English
        // variant collapses to "en", while others keep their region, e.g. "zh_cn".
        String locale = context.getResources().getConfiguration().locale
                .toString().toLowerCase();

        if (!TextUtils.isEmpty(locale) && locale.startsWith("en")) {
            return "en";
        }

        return locale;
    }

    /**
     * 加载图片，将APP图标以BitMap的形式加载
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;

        // 尝试从文件读取
        if (!TextUtils.isEmpty(url)) {

            // A null directory means external storage is not mounted, which skips the cache and
            // goes straight to download.
            String dir = getIconDirectory();

            if (dir != null) {
                FileInputStream fis = null;

                try {
                    File cacheFile = new File(dir, toFileName(url));

                    if (cacheFile.exists()) {

                        fis = new FileInputStream(cacheFile);
                        // decodeStream returns null for an unreadable image file, which also falls
                        // through to the download below.
                        bitmap = BitmapFactory.decodeStream(fis);

                    }
                } catch (FileNotFoundException fe) {
                    // 读取失败时改为下载
                } finally {

                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

        }

        // 尝试有网络时从网络下载
        if (bitmap == null) {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try {
                if (!TextUtils.isEmpty(url)) {
                    // 尝试下载
                    HashMap<String, String> heads = new HashMap<String, String>();
                    heads.put("Connection", "Keep-Alive");

                    connection = NetworkRequest.openConnection(url, false, heads, 0, 0);

                    int responseCode = connection.getResponseCode();

                    // Only a 200 response is decoded; any other status leaves the result null
                    // without throwing.
                    if (responseCode == 200) {

                        inputStream = connection.getInputStream();
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPurgeable = true;
                        Bitmap b = BitmapFactory.decodeStream(inputStream, null,
                                opts);
                        if (b != null) {
                            saveBitmap(url, b);
                        }
                        bitmap = b;
                    }

                }
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        return bitmap;
    }

    public static void saveBitmap(String url, Bitmap b)
            throws FileNotFoundException {

        FileOutputStream fos;
        String path = getIconDirectory();

        if (path == null) {
            return;
        }

        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File file = new File(path, toFileName(url));

        fos = new FileOutputStream(file);

        try {
            // The format is chosen from the URL text: a URL containing "png" in any case is
            // written as PNG, all others as JPEG at quality 100.
            b.compress(url.toLowerCase().contains("png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 100, fos);
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
            }
        }

    }

    public static String getIconDirectory() {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().toString()
                    + "/sina/mps/icon/";
        }

        return null;
    }

    public static String toFileName(String url) {
        if (url == null || "".equals(url.trim()))
            return null;

        return url.replace('/', '_').replace(':', '_');
    }

    /**
     * 值为空、键未登记或值在无效列表中时返回true
     */
    public static boolean isValidValue(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }

        if (!invalidValues.containsKey(key)) {
            return true;
        }

        // Only the value is lowercased, so "Unknown" matches the serial list, while the key must
        // match exactly.
        String value2Check = value.toLowerCase();

        for (String invalidValue : invalidValues.get(key)) {
            if (value2Check.equals(invalidValue)) {
                return true;
            }
        }
        return false;
    }

    public static void logHex(String prefix, byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder(prefix.concat(": "));
        for (byte b : data) {
            // Masking with 0xFF prints each byte unsigned and without zero padding, so -1 shows as
            // "ff" and 5 as "5".
            sb.append(Integer.toHexString((int) (b & 0x0000000FF)) + " ");
        }

        Logger2.v(sb.toString());
    }

    /**
     * Tries every pairing of a placeholder IMEI with a placeholder MAC, 2 times 4 giving 8
     * candidates. Each candidate is joined with the build manufacturer and model, then hashed, and
     * characters 8 to 23 of the hash are compared with the given identifier. A hash that fails or
     * is shorter than 24 characters makes that candidate null, which never equals the identifier.
     */
    public static boolean matchesDeviceHash(String mPushDeviceIdentifier) {
        String xpi = null;

        for (String currImei : invalidValues.get("imei")) {
            for (String currMac : invalidValues.get("mac")) {
                xpi = currImei + "_" + currMac + "_" + Build.MANUFACTURER
                        + "_" + Build.MODEL;
                try {
                    xpi = CommonUtils.hash(xpi).substring(8, 24);
                } catch (NullPointerException e) {
                    xpi = null;
                } catch (IndexOutOfBoundsException e) {
                    xpi = null;
                }
                if (mPushDeviceIdentifier.equals(xpi)) {
                    return true;
                }
            }
        }
        return false;
    }
}
