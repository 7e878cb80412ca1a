/*
 * Appends diagnostic records to a per-user log file on external storage, but only when the
 * loggable preference is set and the user identity values are present. logNetworkError and
 * logTrafficStats build records from string fields and pass them to submitLog. submitLog queues a
 * task on a single-thread executor, so writes run one at a time in submission order. Each task
 * resolves the file with getLogFile, takes an exclusive FileLock and appends a line through
 * writeLogFile and formatLogLine. User and preference data come from the shared PushPreferences
 * instance.
 */
package app.push2;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;

import app.push.log.Logger2;

import com.sina.push.spns.net.NetworkState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import device.AppConfig;

import util.CommonUtils;

public final class PushLogger {
    public static PushLogger instance;
    public final Object lock = new Object();
    public final PushPreferences prefs;
    public final Context context;
    public final ExecutorService executor;
    /**
     * Lazily creates one process-wide instance and keeps the first caller's context.
     */
    public static synchronized PushLogger getInstance(Context context) {
        if (instance == null) {
            instance = new PushLogger(context);
        }
        return instance;
    }
    public PushLogger(Context context) {
        this.context = context;
        prefs = PushPreferences.getInstance(context);
        Environment.getExternalStorageDirectory().toString();
        getLogDir();
        executor = Executors.newFixedThreadPool(1);
    }
    /**
     * Opens the file in append mode. A non-empty file gets a leading comma, so records build up as
     * a comma-separated sequence of objects. I/O errors are printed and dropped.
     */
    public static void writeLogFile(PushLogger pushLogger, File file, String[] strArr) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, true);
            if (file.length() > 0) {
                fileOutputStream.write(",".getBytes());
                fileOutputStream.write(formatLogLine(strArr).getBytes("UTF-8"));
            } else {
                fileOutputStream.write(formatLogLine(strArr).getBytes("UTF-8"));
            }
            fileOutputStream.flush();
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Returns null unless all of these hold: "key.client.loggable" is true, external storage is
     * "mounted", the app id is non-null, the gdid is non-empty and the uid is non-zero. Any
     * exception, such as one from a null log directory path, is printed and also yields null. The
     * directory is created when missing.
     */
    public static File getLogFile(PushLogger pushLogger) {
        File file = null;
        PushPreferences pushPreferences = pushLogger.prefs;
        try {
            if (pushPreferences.context.getSharedPreferences("sina_push_spns_pref", 0).getBoolean("key.client.loggable", false)) {
                AppConfig appConfig = ImageCache.lock;
                if (Environment.getExternalStorageState().equals("mounted")) {
                    String str;
                    if (pushLogger.getLogDir() != null) {
                        str = Environment.getExternalStorageDirectory().toString() + pushLogger.getLogDir();
                    } else {
                        str = null;
                    }
                    File file2 = new File(str);
                    if (!file2.exists()) {
                        Logger2.info("logDir 不存在 ，新建 result =  " + file2.mkdirs());
                    }
                    if (pushPreferences.getAppId() != null && !TextUtils.isEmpty(pushPreferences.getGdid()) && pushPreferences.getUid() != 0) {
                        file = new File(file2, "mps_push_log.txt");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
    /**
     * Fields are joined with '|' and followed by the current time as yyyy-MM-dd HH:mm:ss. For
     * example, ("9","timeout") becomes {"mpskey":"9|timeout| followed by the timestamp and "}.
     * Passing no fields gives an empty string.
     */
    public static String formatLogLine(String... strArr) {
        if (strArr.length == 0) {
            return "";
        }
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder append = new StringBuilder().append("{\"mpskey\":\"");
        for (int i = 0; i < strArr.length; i++) {
            stringBuilder.append(strArr[i]);
            stringBuilder.append("|");
        }
        return append.append(stringBuilder.append(format).toString()).append("\"}").toString();
    }
    /**
     * Records code 9 with the exception message, the current network type name, the local IP and
     * the caller's databaseInfo.
     */
    public final void logNetworkError(String databaseInfo, IOException e) {
        String valueOf = String.valueOf(9);
        String message = e.getMessage();
        String name = NetworkState.currentType.name();
        AppConfig appConfig = ImageCache.lock;
        NetworkState.NetType networkType = NetworkState.currentType;
        String ip = "";
        if (networkType == NetworkState.NetType.WIFI) {
            int ipAddress = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getIpAddress();
            // WifiInfo stores the IPv4 address with its low byte first, so bits 0–7 are printed as
            // the first octet.
            ip = (ipAddress & 255) + "." + ((ipAddress >> 8) & 255) + "." + ((ipAddress >> 16) & 255) + "." + ((ipAddress >> 24) & 255);
        } else {
            try {
                Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
                // lastIp carries the result across interfaces, so the last non-loopback address
                // found wins; if there is none, the result stays empty.
                String lastIp = ip;
                while (networkInterfaces.hasMoreElements()) {
                    Enumeration inetAddresses = ((NetworkInterface) networkInterfaces.nextElement()).getInetAddresses();
                    ip = lastIp;
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ip = inetAddress.getHostAddress().toString();
                        }
                    }
                    lastIp = ip;
                }
            } catch (SocketException e2) {
                e2.printStackTrace();
            }
        }
        submitLog(valueOf, message, name, ip, databaseInfo);
    }
    public final void submitLog(final String... strArr) {
        final ExecutorService executorService = executor;
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                // Holding lock serializes writers within this process, while the FileLock covers
                // other processes writing the same file.
                synchronized (lock) {
                    FileLock fileLock = null;
                    FileOutputStream lockStream = null;
                    try {
                        File file = getLogFile(PushLogger.this);
                        if (file != null) {
                            // This separate append stream exists only to hold the lock;
                            // writeLogFile opens its own stream for the data.
                            lockStream = new FileOutputStream(file, true);
                            fileLock = lockStream.getChannel().lock();
                            writeLogFile(PushLogger.this, file, strArr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The lock is released before its stream is closed, and each step
                        // tolerates failure.
                        if (fileLock != null) {
                            try {
                                fileLock.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (lockStream != null) {
                            try {
                                lockStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        };
        executorService.submit(task);
    }
    /**
     * Records code 16 with the stored upload and download byte totals.
     */
    public final void logTrafficStats() {
        Logger2.info("记录网络流量信息");
        PushPreferences pushPreferences = prefs;
        Logger2.info("getNetTrafficUpload ： " + pushPreferences.getNetTrafficUpload());
        Logger2.info("getNetTrafficDownload ：" + pushPreferences.getNetTrafficDownload());
        submitLog(new String[]{String.valueOf(16), String.valueOf(pushPreferences.getNetTrafficUpload()), String.valueOf(pushPreferences.getNetTrafficDownload())});
    }
    /**
     * The path is relative to the external storage root. It is null when no positive uid is
     * stored, which makes getLogFile return null.
     */
    public final String getLogDir() {
        PushPreferences pushPreferences = prefs;
        if (pushPreferences.getUid() > 0) {
            return "/sina/weibo/.log/" + CommonUtils.hash(String.valueOf(pushPreferences.getUid())) + "/";
        }
        return null;
    }
}
