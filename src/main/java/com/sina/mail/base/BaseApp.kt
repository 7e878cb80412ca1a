/*
 * Application base that keeps a static reference to itself. In the main process only, it counts
 * started activities, persists the time the app last went to the background, and applies the
 * stored night mode. The lifecycle callbacks are registered on itself in onCreate and are final,
 * so subclasses cannot change the counting. Night mode is read and written under the same
 * preference keys that NightModeHelper.applyNightMode uses.
 */
package com.sina.mail.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.AppPreferences
import com.sina.mail.common.utils.ProcessNameUtil
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * App 基类
 * 已集成的功能：
 * - App 计数器
 */
open class BaseApp : Application() ,Application.ActivityLifecycleCallbacks{

    companion object {
        private var app: BaseApp? = null

        @JvmStatic
        val instance: BaseApp get() = BaseAppHolder.getInstance()
    }

    object BaseAppHolder {
        fun getInstance() = app ?: throw IllegalStateException("BaseApp not onCreate yet")
    }

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; a value of 0 means no
     * activity is started.
     */
    private var activityCounter = 0

    /**
     * Activities started and not yet stopped.
     */
    val activityCount: Int get() = activityCounter

    /**
     * Arguments for the screens of the next launch, e.g. the action of a clicked push ("PushMsg").
     */
    val launchArgs = MutableStateFlow(Bundle())
    /**
     * Time in milliseconds when the started-activity count last dropped to 0, loaded from
     * preferences at startup.
     */
    private var lastTurnBackTime = 0L

    override fun onCreate() {
        super.onCreate()

        // Set before the process check so that instance works in every process.
        app = this
        // The rest of onCreate runs only when the process name equals the package name, which is
        // the app's default process; other processes skip counting and night mode.
        if (packageName == ProcessNameUtil.getProcessName(this)) {
            lastTurnBackTime = AppPreferences.getValue(this, "base_app", "lastTurnBackTime", 0L)
            registerActivityLifecycleCallbacks(this)

            val mode = AppPreferences.getValue(BaseAppHolder.getInstance(), NightModeHelper.NightModeKey,
                    NightModeHelper.NightModeKey, NightModeHelper.NightModeDefault)
            // Any stored value outside the three AppCompat modes makes onCreate throw.
            when(mode){
                MODE_NIGHT_NO,
                MODE_NIGHT_YES,
                MODE_NIGHT_FOLLOW_SYSTEM -> {

                }
                else -> throw kotlin.IllegalArgumentException("wrong mode")
            }
            AppCompatDelegate.setDefaultNightMode(mode)
            // Writes the mode back synchronously with commit, so on first run the default mode
            // gets persisted.
            AppPreferences.putValue(BaseAppHolder.getInstance(), NightModeHelper.NightModeKey,
                    NightModeHelper.NightModeKey, mode).commit()
        }
    }

    final override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val msg = if (savedInstanceState == null) "null" else "not null"
        SMLog.d("Lifecycle", "onActivityCreated: ${activity.localClassName}@${System.identityHashCode(activity)}, savedInstanceState $msg")
    }

    final override fun onActivityStarted(activity: Activity) {
        if (activityCounter == 0){
            SMLog.d("Lifecycle", "onFirstActivityStart: lastTurnBackTime = $lastTurnBackTime")
        }
        activityCounter++
        SMLog.d("Lifecycle", "onActivityStarted: ${activity.localClassName}@${System.identityHashCode(activity)}, activityCounter = $activityCounter")
    }

    final override fun onActivityResumed(activity: Activity) {
        SMLog.d("Lifecycle", "onActivityResumed: ${activity.localClassName}@${System.identityHashCode(activity)}")
    }

    final override fun onActivityPaused(activity: Activity) {
        SMLog.d("Lifecycle", "onActivityPaused: ${activity.localClassName}@${System.identityHashCode(activity)}")
    }

    final override fun onActivityStopped(activity: Activity) {
        // Example: A starts (1), B starts (2), A stops (1), B stops (0). Only the last stop
        // records the time and saves it asynchronously with apply.
        if (--activityCounter == 0) {
            lastTurnBackTime = System.currentTimeMillis()
            AppPreferences.putValue(this, "base_app", "lastTurnBackTime", lastTurnBackTime).apply()
        }
        SMLog.d("Lifecycle", "onActivityStopped: ${activity.localClassName}@${System.identityHashCode(activity)}, activityCounter = $activityCounter")
    }

    final override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        SMLog.d("Lifecycle", "onActivitySaveInstanceState: ${activity.localClassName}@${System.identityHashCode(activity)}")
    }

    final override fun onActivityDestroyed(activity: Activity) {
        SMLog.d("Lifecycle", "onActivityDestroyed: ${activity.localClassName}@${System.identityHashCode(activity)}")
    }
    /**
     * 返回：文件访问的 FileProvider 的 authority
     */
    fun getFileProviderAuthority(): String = packageName + ".fileprovider"
}
