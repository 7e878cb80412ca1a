/*
 * Sets up the application in its main process only. It configures logback with an always-on
 * rolling file appender and a logcat appender added only in debuggable builds. It then fetches the
 * database key and fills `MailCore`'s global repositories once, and installs the API error hooks,
 * the Glide URL loader and the download factory. Further initialization waits until the privacy
 * protocol is accepted. `dbErrorHandler` and a failed key lookup both record the failure in
 * `dbInitError` instead of crashing.
 */
package com.sina.mail.enterprise

import app.push.log.AppLogger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy
import ch.qos.logback.core.util.FileSize
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sina.mail.base.BaseApp
import com.sina.mail.base.util.WebViewCrashHelper
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.ProcessNameUtil
import com.sina.mail.core.Titled
import com.sina.mail.core.MailCore
import com.sina.mail.core.repo.CoreDbHolder
import com.sina.mail.core.repo.SMAccountRepoImpl
import com.sina.mail.core.repo.SMAttachmentRepoImpl
import com.sina.mail.core.repo.SMContactRepoTotalImpl
import com.sina.mail.core.repo.SMFolderRepoImpl
import com.sina.mail.core.repo.SMICalendarRepoImpl
import com.sina.mail.core.repo.SMLocalDraftRepoImpl
import com.sina.mail.core.repo.SMMessageRepoImpl
import com.sina.mail.core.repo.SMSignatureRepoImpl
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.ixnovik.ENTMailCore
import com.sina.mail.ixnovik.rest.ENTApiManager
import com.sina.mail.enterprise.attachment.AttachmentDownloaderProvider
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.common.entApiErrorInterceptorHandler
import com.sina.mail.enterprise.common.entApiErrorMsgParser
import com.sina.mail.enterprise.util.DbKeyStore
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import net.sqlcipher.database.SQLiteException
import com.sina.mail.enterprise.message.detailv.MsgDayNightHelper
import settings.MailSettings
import java.io.File
import java.security.GeneralSecurityException

class ENTApp : BaseApp() {

    companion object {

        /**
         * Runs once when the class is initialized, so every refresh layout created afterwards gets
         * the classic header and footer unless it sets its own.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
                ClassicsHeader(context)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                ClassicsFooter(context)
            }
        }

        @JvmStatic
        fun getInstance(): ENTApp {
            // Throws `ClassCastException` if `BaseApp.instance` is not an `ENTApp`.
            return BaseApp.instance as ENTApp
        }
    }

    /**
     * This is lazy because `filesDir` is only usable once the context is attached. `CleanAppFiles`
     * also uses its path as the prefix of files it must keep.
     */
    val logDir by lazy {
        File(filesDir, "log")
    }

    /**
     * `ENTBaseActivity.onStart` sets it and `GlobalErrorHandler` reads it to find an activity that
     * can show a dialog.
     */
    var currentActivity: ENTBaseActivity? = null

    /**
     * Non-null once the key lookup fails or `dbErrorHandler` accepts a database error; otherwise
     * it stays null.
     */
    var dbInitError: Throwable? = null

    class AppVersionInfo : Titled {
        // Debug and release builds report the same version
        val version: String = if (BuildConfig.DEBUGABLE) "2.0.6" else "2.0.6"

        override fun getTitle(): String {
            return version
        }
    }

    override fun onCreate() {
        super.onCreate()

        if (PreferenceManager.isPrivacyProtocolAccepted()) {
            WebViewCrashHelper.fixWebViewKnownCrash(this)
        }

        // Only the process whose name equals the package name runs the setup below; any other
        // process of the app skips it.
        if (packageName == ProcessNameUtil.getProcessName(this)) {
            // `dbErrorHandler` is a property initialized during construction, so it is already set
            // when `onCreate` passes it here.
            CrashHandler(dbErrorHandler)
            val debugable: Boolean = BuildConfig.DEBUGABLE

            // Logging
            val logFilePrefix = logDir.absolutePath + File.separator

            val lc = LoggerFactory.getILoggerFactory() as LoggerContext
            // Stopping the context resets it, so the appenders built below replace any default
            // configuration.
            lc.stop()

            val fileEncoder = PatternLayoutEncoder()
            fileEncoder.context = lc
            fileEncoder.pattern = "%d{yyyy-MM-dd HH:mm:ss.SSS} [%-5p:%c{2}] - %m%n"
            fileEncoder.start()

            val fileAppender = RollingFileAppender<ILoggingEvent>()
            fileAppender.context = lc
            val logFile = logFilePrefix + "sinamail.log"
            fileAppender.file = logFile
            fileAppender.encoder = fileEncoder

            val rollingPolicy = SizeAndTimeBasedRollingPolicy<ILoggingEvent>()
            // A day's archives are named like sinamail-<date>.0.log, then .1.log once 2 MB is
            // reached. At most 8 days are kept, and the oldest archives are dropped once all of
            // them exceed 14 MB.
            rollingPolicy.fileNamePattern = logFilePrefix + "sinamail-%d{yyyy-MM-dd}.%i.log"
            rollingPolicy.maxHistory = 8
            rollingPolicy.setMaxFileSize(FileSize.valueOf("2mb"))
            rollingPolicy.setTotalSizeCap(FileSize.valueOf("14mb"))
            // The policy needs its parent appender to know the active file, and it must be started
            // before the appender that uses it.
            rollingPolicy.setParent(fileAppender)
            rollingPolicy.context = lc
            rollingPolicy.start()

            fileAppender.rollingPolicy = rollingPolicy
            // The same object decides both when to roll and how to rename.
            fileAppender.triggeringPolicy = rollingPolicy
            fileAppender.start()

            val consoleEncoder = PatternLayoutEncoder()
            consoleEncoder.context = lc
            consoleEncoder.pattern = "[%-5p:%c{2}] - %m%n"
            consoleEncoder.start()

            val consoleAppender = LogcatAppender()
            consoleAppender.context = lc
            consoleAppender.encoder = consoleEncoder
            consoleAppender.start()

            val rootLogger = LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME) as ch.qos.logback.classic.Logger
            rootLogger.addAppender(fileAppender)
            if (debugable) {
                rootLogger.addAppender(consoleAppender)
            }

            AppLogger.debuggable = debugable
            AppLogger.logLevel = 5

            PreferenceManager.getScaleMultiplier()

            // On a key failure, everything below is skipped, so `MailCore` stays unconfigured and
            // `dbInitError` tells callers why.
            val key = try {
                DbKeyStore.getDbKey(this)
            } catch (e: GeneralSecurityException) {
                dbInitError = e
                SMLog.defaultLog.errorWithTagAndThrowable(
                    "DBP", "getDbRawKey error 1", e
                )
                return
            }

            val initializer = setOf(ENTMailCore::class.java)
            val appVersionInfo = AppVersionInfo()
            // Only the first setup fills `MailCore`; if `app` is already set, the existing
            // repositories stay in place.
            if (MailCore.app == null) {
                MailCore.app = this
                // The version info object doubles as the domain provider, with its title being the
                // version string.
                MailCore.domainProvider = appVersionInfo
                MailCore.dbEncrypted = key
                // `injectorHelper` must be assigned before the repositories below, because most of
                // them take it in their constructors.
                MailCore.injectorHelper = MailCore.ProviderRegistry(initializer)
                MailCore.accountRepo = SMAccountRepoImpl(MailCore.injectorHelper)
                MailCore.mailSettings = MailSettings(2)
                MailCore.folderRepo = SMFolderRepoImpl(MailCore.injectorHelper)
                MailCore.mailRepo = CoreDbHolder()
                MailCore.messageRepo = SMMessageRepoImpl(MailCore.injectorHelper)
                MailCore.localDraftRepo = SMLocalDraftRepoImpl(MailCore.injectorHelper)
                MailCore.attachmentRepo = SMAttachmentRepoImpl(MailCore.injectorHelper)
                MailCore.calendarRepo = SMICalendarRepoImpl()
                MailCore.contactRepo = SMContactRepoTotalImpl(MailCore.injectorHelper)
                MailCore.signatureRepo = SMSignatureRepoImpl(MailCore.injectorHelper)
            }
            FileUtil.kiloSuffix = "KB"
            FileUtil.megaSuffix = "MB"
            FileUtil.gigaSuffix = "GB"
            ENTApiManager.errorResponseHandler = entApiErrorInterceptorHandler
            ENTApiManager.errorMessageProvider = entApiErrorMsgParser
            // Web images (the business card) go through the app's client, so they follow its server setting.
            com.bumptech.glide.Glide.get(this).registry.replace(
                com.bumptech.glide.load.model.GlideUrl::class.java, java.io.InputStream::class.java,
                com.sina.mail.ixnovik.rest.ServerGlideUrlLoader.Factory(ENTApiManager.downloadOkHttpClient.value))
            val downloaderProvider = AttachmentDownloaderProvider()
            // A factory that is already installed is never replaced. The lateinit property throws
            // when read unset.
            if (runCatching { DownloadManager.downloaderFactory }.isFailure) {
                DownloadManager.downloaderFactory = downloaderProvider
            }

            // Deferred initialization waits for privacy acceptance, like the WebView fix above.
            if (PreferenceManager.isPrivacyProtocolAccepted()) {
                AppInitializer.init(this)
            }

            MsgDayNightHelper.initialize()
        }
    }

    /**
     * Returns true only for an `SQLiteException` whose message contains both phrases. Such an
     * error is logged with its identity hash and stored in `dbInitError`. Any other error returns
     * false.
     */
    val dbErrorHandler: (Thread, Throwable) -> Boolean = { _, e ->
        var isHandled = false
        if (e is SQLiteException) {
            if (e.message?.contains("file is not a database") == true) {
                if (e.message?.contains("while compiling: select count(*) from sqlite_master") == true) {
                    SMLog.defaultLog.errorWithTagAndThrowable(
                        "DBP", "getDbRawKey error 2 ${System.identityHashCode(e)}", e
                    )
                    dbInitError = e
                    isHandled = true
                }
            }
        }
        isHandled
    }
}
