/*
 * Sets up process-wide state at start-up and serves it to the rest of the app. onCreate sets the
 * static directory paths in every process. Only in the main process does it also register the
 * activity tracker, configure logging, move a plain database into an encrypted one, open the
 * greenDAO session and listen for connectivity changes. The tracker's start and stop callbacks
 * feed the foreground checks, while setTopActivity, getTopActivity and bringToFront share the
 * remembered top activity.
 */
package com.sina.mail;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.sina.mail.command.BackgroundCommand;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.database.DatabaseHelper;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.gen.DaoMaster;
import com.sina.mail.model.dao.gen.DaoSession;
import com.sina.mail.util.AppLogger;
import com.sina.mail.util.Logger;
import com.sina.mail.view.swipeback.SwipeBackManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.log4j.Level;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MailApp extends Application {

    public static String fileUrlPrefix;      // "file://" + webDir + "/"
    public static String webDir;
    public static String thumbnailDir;
    public static String logDir;

    public BaseActivity resumedActivity;
    public BaseActivity visibleActivity;

    private DaoSession daoSession;
    private BaseActivity topActivity;
    private AppConfig state = new AppConfig();
    private ActivityTracker activityTracker;
    private int startedActivityCount = 0;
    /**
     * Held weakly, so this static field does not keep the application reachable. It is assigned
     * first in onCreate because getDataDir reads through getInstance.
     */
    private volatile static WeakReference<MailApp> instance;
    public static MailApp getInstance() {
        if (instance == null) {
            return null;
        }
        return instance.get();
    }

    /**
     * The encrypted sinamail.db is opened with the key from AESEncrypt.getCode when that file
     * exists; otherwise the plain notes-db is opened. Since migrateDatabase runs just before this,
     * a successful migration means the encrypted branch is taken.
     */
    private void initDatabase() {
        DaoMaster daoMaster;
        if (getDatabasePath("sinamail.db").exists()) { // encrypt database
            DatabaseOpenHelper helper = new DatabaseHelper(this, "sinamail.db");
            daoMaster = new DaoMaster(helper.getEncryptedWritableDb(AESEncrypt.getCode(this)));
        } else { // no-encrypt database
            SQLiteOpenHelper helper = new DatabaseHelper(this, "notes-db");
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Returns the ConnectivityManager type of the active network, such as TYPE_WIFI, or -1 when
     * there is none or it is not connected; isOnWifi and the network receiver both test this
     * value.
     */
    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return activeNetwork.getType();
        }
        return -1;
    }

    public AppConfig getAppState() {
        return state;
    }

    /**
     * Reports 0 below API 19, and otherwise reports -1 when the platform resource is missing.
     */
    public int getStatusBarHeight() {
        if (Build.VERSION.SDK_INT < 19) {
            return 0;
        }
        return queryStatusBarHeight();
    }

    public int[] getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return new int[] {dm.widthPixels,dm.heightPixels};
    }

    public int queryStatusBarHeight () {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so a positive id means the dimension
        // exists.
        if (id > 0) {
            return getResources().getDimensionPixelSize(id);
        }
        return -1;
    }

    private void initLogger() {
        d.a.a.a.a.b_2 logConfig = new d.a.a.a.a.b_2();

        logConfig.a(Level.DEBUG);
        logConfig.a("org.apache",Level.ERROR);
        // 设置 false, 关闭在 LogCat 输出
        logConfig.c(false);

        // Relies on onCreate having set logDir before this runs.
        File file = new File(logDir);
        if (!file.exists()){
            file.mkdir();
        }

        // 日志的输出方式之写入文件, 为 true 时, 需要填写 logPath/Maximum/backupCount
        String filePath = logDir + File.separator + "file.log";
        File fileLog = new File(filePath);
        if (!fileLog.exists()){
            try {
                fileLog.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        logConfig.a(filePath);
        logConfig.b(true);

        // 设置日志输出格式
        logConfig.b("%d %-5p [%c{2}]-[%L] %m%n");

        // 设置日志文件的大小上限, 单位 BYTE
        logConfig.a(1024 * 1024L);

        // 设置备份的日志文件的个数, 只有当 logFileMaximum 被设置了, 这个才有用
        logConfig.a(5);

        // 为 true 时, 表示在 APP 第一次启动覆盖上次的日志文件, false 则表示添加
        logConfig.a(true);
        logConfig.a();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = new WeakReference<>(this);
        webDir = getDataDir(false) + File.separator + "webbase";
        thumbnailDir = getDataDir(false) + File.separator + "thumbnail";
        fileUrlPrefix = "file://" + webDir + File.separator;
        logDir = getDataDir(true) + File.separator + "log";

        // activityTracker is only created here, so it stays null in every other process.
        if (isMainProcess()){
            activityTracker = new ActivityTracker();
            registerActivityLifecycleCallbacks(activityTracker);
            initLogger();
            // The migration must finish before initDatabase, so the helper finds the encrypted
            // file if the migration succeeded.
            migrateDatabase();
            initDatabase();
            SwipeBackManager.getInstance().init(this);
            // Empty hook that subclasses may override; it runs after swipe-back setup and before
            // fonts.
            onAppInit();
            initFonts();
            new BackgroundCommand().execute();

            NetworkReceiver receiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            getInstance().registerReceiver(receiver, filter);
            AppLogger.setLevel(Log.INFO);
        }
    }
    /**
     * The id and the secret follow isEnterpriseBuild, so an ENTMailApp instance gets the
     * enterprise pair.
     */
    public String getAppId() {
        if (isEnterpriseBuild()) {
            return "YOUR_ENT_APP_ID";
        }
        return "YOUR_APP_ID";
    }

    public String getAppSecret() {
        if (isEnterpriseBuild()) {
            return "YOUR_ENT_APP_SECRET";
        }
        return "YOUR_APP_SECRET";
    }

    /**
     * True while the tracker has counted more starts than stops.
     */
    public boolean isInForeground() {
        return startedActivityCount > 0;
    }

    public boolean isOnWifi() {
        return getNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Finds this process's name by matching its pid among running processes and compares it with
     * the package name, which the main process uses by default. If no entry matches, the name
     * stays empty and the result is false.
     */
    public boolean isMainProcess() {

        boolean isMainProcess = false;

        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        if (processName.equals(getPackageName())) {
            isMainProcess = true;
        }

        return isMainProcess;
    }

    /**
     * Any failure is printed, and the fixed text unknown version is returned instead.
     */
    public String getVersionName(){
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                getPackageName(), 0
            );
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown version";
    }

    public int getVersionCode(){
        int versionCode = 0;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public BaseActivity getTopActivity() {
        return getTopActivity(false);
    }

    /**
     * With mustRunning set, the stored activity is returned only while the tracker shows some
     * activity started and not stopped. Without it, the activity is returned as stored, even if it
     * has stopped.
     */
    public BaseActivity getTopActivity(boolean mustRunning) {
        if (topActivity == null) {
            return null;
        }
        if (mustRunning) {
            if (hasVisibleActivity()) {
                return topActivity;
            }
            else {
                return null;
            }
        }
        return topActivity;
    }

    public boolean hasVisibleActivity() {
        return activityTracker.hasForegroundActivity();
    }

    /**
     * Compares the exact simple class name, so a further subclass of ENTMailApp would not count.
     */
    public boolean isEnterpriseBuild() {
        return getInstance().getClass().getSimpleName().equals("ENTMailApp");
    }

    // Copies the plain notes-db into the encrypted sinamail.db and removes the plain one
    private void migrateDatabase() {
        File database_old = getDatabasePath("notes-db");
        File database_new = getDatabasePath("sinamail.db");

        // Runs only when the plain file exists and no encrypted one does yet; after a success the
        // plain file is deleted, so later starts skip this.
        if (database_old.exists() && ! database_new.exists()){
            Logger.getInstance().log("UpdateDB", "start encrypt");
            SQLiteDatabase.loadLibs(this);
            String code_encrypt = AESEncrypt.getCode(this);
            // Takes the text before the first dot as the attached schema alias, here sinamail.
            String name = "sinamail.db".split("\\.")[0];
            SQLiteDatabase old_db = null;
            SQLiteDatabase new_db = null;
            try{
                // The plain database is opened with an empty key. The encrypted file is attached
                // under the alias with the key, filled by sqlcipher_export and detached before it
                // is reopened on its own.
                old_db = SQLiteDatabase.openOrCreateDatabase(database_old, "", null);
                old_db.rawExecSQL(
                        "ATTACH DATABASE '"+database_new.getAbsolutePath()+"' AS "+name+" KEY '"+code_encrypt+"';"
                );
                old_db.rawExecSQL("SELECT sqlcipher_export('"+name+"');");
                old_db.rawExecSQL("DETACH DATABASE "+name+";");

                new_db = SQLiteDatabase.openOrCreateDatabase(database_new, code_encrypt, null);
                // The schema version is copied separately once the encrypted file is open with its
                // key.
                new_db.setVersion(old_db.getVersion());

                database_old.delete();
                Logger.getInstance().log("UpdateDB", "encrypt success");
            }catch (Exception e){
                // Deleting a partial encrypted file makes initDatabase fall back to notes-db, and
                // the migration is tried again on the next start.
                if(database_new.exists()) {
                    database_new.delete();
                }
                Logger.getInstance().log("UpdateDB", e);
            }finally {
                if (old_db != null && old_db.isOpen()){
                    old_db.close();
                }
                if (new_db != null && new_db.isOpen()){
                    new_db.close();
                }
            }
        }
    }

    public void onAppInit(){}

    /**
     * Records, per activity class, 1 after a start and 0 after a stop, and moves the outer
     * startedActivityCount up or down with each; the other callbacks do nothing.
     */
    class ActivityTracker implements ActivityLifecycleCallbacks {

        /**
         * Keyed by local class name, so instances of one class share an entry, and the latest
         * start or stop sets its value.
         */
        private HashMap<String, Integer> activityStates = new HashMap<>();

        public boolean hasForegroundActivity() {
            for (String key : activityStates.keySet()) {
                if (activityStates.get(key) == 1) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStates.put(activity.getLocalClassName(), 1);
            startedActivityCount += 1;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStates.put(activity.getLocalClassName(), 0);
            startedActivityCount -= 1;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the no-network case shows the toast; a switch between connected networks shows
            // nothing.
            if (getNetworkType() == -1){
                Application app = MailApp.getInstance();
                Toast.makeText(
                    app,
                    app.getString(R.string.NETWORK_ERROR),
                    Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    /**
     * Relaunches the remembered activity's class from the application context, which needs
     * NEW_TASK. CLEAR_TOP with SINGLE_TOP reuses an existing instance and removes the activities
     * above it.
     */
    public void bringToFront() {
        if (topActivity == null) {
            return;
        }
        Logger.getInstance().log("MailApp-bringToFront", "   activity is:" + topActivity);
        Intent intent = new Intent(this, topActivity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void initFonts() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/pf.ttf")
                .setFontAttrId(com.sina.mail.enterprise.R.attr.fontPath)
                .build()
        );
    }

    public void setTopActivity(BaseActivity activity) {
        Log.i("MailApp", "setTopActivity " + activity.getClass().getSimpleName());
        if (topActivity == activity) {
            return;
        }
        this.topActivity = activity;
    }

    /**
     * Returns the internal cache directory when isCache is true, and the internal files directory
     * otherwise.
     */
    public String getDataDir(boolean isCache) {
        String dir;
        if (isCache){
            getInstance().getExternalCacheDir();
            dir = getInstance().getCacheDir().getAbsolutePath();
        }else {
            getInstance().getExternalFilesDir(null);
            dir = getInstance().getFilesDir().getAbsolutePath();
        }
        Logger.getInstance().log("MailApp-getDataDir", dir);
        return dir;
    }
}
