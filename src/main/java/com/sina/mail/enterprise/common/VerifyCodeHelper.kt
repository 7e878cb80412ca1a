/*
 * Drives a resend-code button's 60-second countdown and keeps it across pauses. A click, routed
 * through ClickDispatcher action 0, saves the click time in preferences and calls startTimer. Each
 * tick rewrites the button text with the seconds left, and finishing restores the restart text. On
 * pause the timer is finished and dropped; on resume the saved time gives the time left, and a new
 * timer runs for it. The pause and resume handlers run only once the helper is registered as a
 * lifecycle observer.
 */
package com.sina.mail.enterprise.common

import android.os.CountDownTimer
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.sina.mail.common.utils.AppPreferences
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R
import app.push.log.AppLogger
import java.lang.ref.WeakReference

class VerifyCodeHelper(
    et: EditText,
    btn: TextView,
    @StringRes private val countDownRes: Int = R.string.format_retry_get_verify_code_countdown,
    @StringRes private val restartRes: Int = R.string.retry_get_verify_code,
    val onCountDownStart: (() -> Unit)? = null
): LifecycleObserver {

    private var timer: ResendCountDownTimer? = null
    var running = false
        private set
    /**
     * Views are held weakly, so each use checks for null and skips the update once a view is gone;
     * etRef is only read for logging.
     */
    private val etRef = WeakReference(et)
    val btnRef = WeakReference(btn)

    /**
     * Decides whether onFinish re-enables the button; while ticking, the button is always
     * disabled.
     */
    var enabledAfterFinish = true

    init {
        btn.setOnClickListener(ClickDispatcher(this, 0))
    }

    fun cancelTimer() {
        AppLogger.info(TAG, "[cancel] cancel $timer")
        running = false
        timer?.cancel()
        timer = null
    }

    fun startTimer(millisInFuture: Long) {
        AppLogger.info(TAG, "[start] millisInFuture $millisInFuture, running = $running")

        // A second start while counting is ignored, so repeated calls do not restart or lengthen
        // the countdown.
        if (running) return

        btnRef.get()?.isEnabled = false

        // Clears any leftover timer first; cancelTimer also resets running, which is set back to
        // true only after the new timer starts.
        cancelTimer()
        timer = ResendCountDownTimer(millisInFuture).apply { start() }
        running = true
        AppLogger.info(TAG, "[start] complete. timer = $timer, running = $running")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        AppLogger.info(TAG, "[onPause]")
        // Dropping the timer on pause is safe because onResume recomputes the remaining time; the
        // button is reset as at the countdown's end, so a resume after that end leaves it usable.
        if (running) timer?.onFinish()
        cancelTimer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val lastStartTime = AppPreferences.getValue(ENTApp.getInstance(), "VerifyCodeLastClick", "lastClickKey", 0L)
        val interval = System.currentTimeMillis() - lastStartTime
        val et = etRef.get()
        val btn = btnRef.get()

        AppLogger.info(TAG, "[onResume] lastStartTime = $lastStartTime, interval = $interval, et = $et, btn = $btn")

        // Example: a click 15,000 ms ago gives interval 15,000 and a new 45,000 ms timer. With no
        // saved click, the default 0 makes the interval the whole epoch time, far outside the
        // range, so nothing starts. An interval of zero or less also starts nothing.
        if (interval in 1..60_000) {
            startTimer(60_000 - interval)
        }
    }

    /**
     * Ticks every 1,000 ms and reaches the outer class's running flag and button reference.
     */
    inner class ResendCountDownTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
        override fun onFinish() {
            AppLogger.info(TAG, "[onFinish]")
            running = false
            btnRef.get()?.apply {
                setText(restartRes)
                isEnabled = enabledAfterFinish
            } ?: AppLogger.info(TAG, "[resetBtn] btn be recycled")
        }

        override fun onTick(millisUntilFinished: Long) {
            btnRef.get()?.apply {
                // Integer division floors the seconds, so 59,999 ms left shows 59.
                text = context.getString(countDownRes, millisUntilFinished/1000)
                isEnabled = false
            } ?: run {
                if (!AppLogger.isSuppressed(4)) Log.e(TAG, "[onTick] btn be recycled")
            }
        }
    }

    companion object {
        private const val TAG = "VerifyCodeHelper"
    }
}
