/*
 * Extends the base application for the enterprise build. After the base start-up, the main process
 * sets up accounts, runs the init command and pre-initializes Umeng. Only when stored preferences
 * allow it does it run initDatabase, which configures and starts Umeng, starts push and runs the
 * post-login command.
 */
package com.sina.mail;

import com.sina.mail.command.InitCommand;
import com.sina.mail.command.PostLoginCommand;
import com.sina.mail.controller.push.PushManager2;
import com.sina.mail.model.proxy.AccountManager;
import com.sina.mail.model.proxy.PreferenceProxy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.lang.ref.WeakReference;

public class ENTMailApp extends MailApp {

    private volatile static WeakReference<ENTMailApp> instance2;

    public static ENTMailApp initLogger() {
        if (instance2 == null) {
            return null;
        }
        return instance2.get();
    }
    private void initFonts() {
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY","YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // This is set after super.onCreate, so nothing the base start-up calls can reach this
        // instance through initLogger.
        instance2 = new WeakReference<>(this);

        if (isMainProcess()){
            AccountManager.init();
            new InitCommand().execute();
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", null);
            PreferenceProxy preferenceProxy = PreferenceProxy.getInstance();
            if (preferenceProxy.isInitAllowed()){
                initDatabase();
            }
        }
    }

    /**
     * This is public and overrides nothing, because the base class's initDatabase is private and
     * its onCreate still calls its own.
     */
    public void initDatabase() {
        initFonts();
        PushManager2.INSTANCE.init();
        new PostLoginCommand().execute();
    }
}
