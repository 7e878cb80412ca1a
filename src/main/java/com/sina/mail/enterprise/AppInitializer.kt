/*
 * Runs app-wide startup in a fixed order: it sets up the push listeners and creates one push
 * controller, configures crash and analytics reporting, then starts the mail core repositories.
 * SMPush gets its listeners, context and hub activity before the controller is created and
 * registered. The analytics pre-init comes before the crash config and the full init.
 */
package com.sina.mail.enterprise

import android.app.Application
import android.os.Bundle
import android.webkit.WebView
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.common.refreshAllAccountInfo
import com.sina.mail.enterprise.push.PushManager
import com.sina.mail.enterprise.push.receiver.HuaWeiPushHandleActivity
import com.sina.mail.lib.push.PushManager2
import com.sina.mail.lib.push.SMPush
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash

object AppInitializer {

    @JvmStatic
    fun init(application: Application) {

        /* WebView */
        if (BuildConfig.DEBUGABLE) WebView.setWebContentsDebuggingEnabled(true)

        /* Push */
        SMPush.debug = false
        SMPush.tokenListener = PushManager.tokenListener
        SMPush.errorListener = PushManager.errorListener
        SMPush.pushIntentListener = PushManager.pushReceiver
        val app = ENTApp.getInstance()
        val configs = PushManager.pushProviders
        SMPush.appContext = app
        SMPush.hubActivityClass = HuaWeiPushHandleActivity::class.java
        // Locking on PushManager2 and checking controller for null means a repeated init call
        // cannot create or register a second controller.
        synchronized(PushManager2) {
            if (PushManager2.controller == null) {
                val controller = PushManager2.createController(configs)
                PushManager2.controller = controller
                controller.register()
            }
        }

        /* Umeng */
        UMConfigure.preInit(application, "UMENG_APP_KEY_PLACEHOLDER", null)
        UMConfigure.setLogEnabled(false)
        // Every crash log kind listed here is enabled except network logging.
        UMCrash.initConfig(Bundle().also {
            it.putBoolean("enableJavaLog", true)
            it.putBoolean("enableNativeLog", true)
            it.putBoolean("enableANRLog", true)
            it.putBoolean("enablePaLog", true)
            it.putBoolean("enableLaunchLog", true)
            it.putBoolean("enableMemLog", true)
            it.putBoolean("enableNetLog", false)
        })
        UMConfigure.setEncryptEnabled(true)
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
        prepare(application)

        /* MailCore */
        MailCore.accountRepo.refreshAllAccountInfo()
        // These repository loads start only after push and analytics are configured. The last call
        // replays message operations left over from earlier sessions.
        MailCore.contactRepo.refresh()
        MailCore.signatureRepo.initialize()
        // Runs the message operations left pending by the last session.
        MailCore.messageRepo.handleAllMessageOptionAsync()
    }

    @Synchronized
    fun prepare(application: Application) {
    }

}
