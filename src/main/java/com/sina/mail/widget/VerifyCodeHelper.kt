/*
 * Runs the countdown on a resend-code button and keeps it going across pauses by storing the last
 * click time in shared preferences. A click saves the time, calls onResend and starts a 60-second
 * ResendTimer, whose ticks relabel and disable the button each second. When the timer finishes,
 * the resend text and the caller's enabled state come back. The helper must be observed by a
 * lifecycle: pause cancels the timer and resets the button, and resume rebuilds the remaining time
 * from the stored click. Views are held weakly, so a recycled button only produces a log line.
 */
package com.sina.mail.widget

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.os.CountDownTimer
import android.support.annotation.StringRes
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sina.mail.enterprise.R
import com.sina.mail.util.Logger
import com.sina.mail.util.SPUtil
import java.lang.ref.WeakReference

/**
 * 验证码重发按钮辅助类：
 * 点击[btn][TextView]后记录点击时间并开始倒计时，倒计时期间按钮禁用；
 * 生命周期恢复时根据上次点击时间继续剩余的倒计时
 */
class VerifyCodeHelper(
        et: EditText,
        btn: TextView,
        @StringRes private val formatResId: Int = R.string.countDownFormat,
        @StringRes private val resendResId: Int = R.string.resend,
        private val onResend: (() -> Unit)? = null)
    : LifecycleObserver {
    private var timer: ResendTimer? = null
    /**
     * True only between startTimer and cancelTimer or onFinish; it blocks a second timer from
     * starting.
     */
    private var running = false
    private val editTextRef = WeakReference(et)
    private val btnRef = WeakReference(btn)
    /**
     * The enabled state the caller wants, applied only when no countdown runs.
     */
    private var btnEnabled = true

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val lastClickTime = getLastClickTime()
        val interval = System.currentTimeMillis() - lastClickTime

        Logger.getInstance().d(TAG, "[onResume] lastStartTime = $lastClickTime, interval = $interval, et = ${editTextRef.get()}, btn = ${btnRef.get()}")
        // A click made 15000 ms ago gives interval 15000, so the timer restarts with 45000 ms.
        // With no stored time, the default of 0 makes the interval far larger than RESEND_TIME, so
        // nothing starts.
        if (interval in 1..RESEND_TIME) {
            //在时间间隔内
            startTimer(RESEND_TIME - interval)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Logger.getInstance().d(TAG, "[onPause]")
        // Read before cancelTimer clears it, so the button is reset only when a countdown was
        // actually cut short.
        val wasRunning = running
        cancelTimer()
        if (wasRunning) resetBtn()
    }

    private fun resetBtn() {
        btnRef.get()?.apply {
            setText(resendResId)
            isEnabled = btnEnabled
        } ?: Logger.getInstance().d(TAG, "[resetBtn] btn be recycled")
    }

    //上次点击时间
    private fun getLastClickTime(): Long = SPUtil.get(LAST_CLICK_SP_NAME, LAST_CLICK_SP_KEY, 0L) as Long

    private fun saveLastClick(value: Long) = SPUtil.put(LAST_CLICK_SP_NAME, LAST_CLICK_SP_KEY, value)

    private fun startTimer(millisInFuture: Long) {
        Logger.getInstance().d(TAG, "[start] millisInFuture $millisInFuture, running = $running")
        // A call made while a countdown runs returns here without replacing the timer.
        if (running) return
        btnRef.get()?.isEnabled = false
        cancelTimer()
        timer = ResendTimer(millisInFuture)
        timer?.start()
        running = true
        Logger.getInstance().d(TAG, "[start] complete. timer = $timer, running = $running")
    }

    fun setBtnEnabled(enabled: Boolean){
        btnEnabled = enabled
        // During a countdown the value is only stored, because onTick keeps the button disabled
        // until resetBtn applies it.
        if(!running){
            btnRef.get()?.apply {
                isEnabled = enabled
            } ?: Logger.getInstance().d(TAG, "[setBtnEnableClock] btn be recycled")
        }
    }

    private fun cancelTimer() {
        Logger.getInstance().d(TAG, "[cancel] cancel $timer")
        running = false
        timer?.cancel()
        timer = null
    }

    private inner class ResendTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, COUNT_DOWN_INTERVAL) {
        override fun onFinish() {
            Logger.getInstance().d(TAG, "[onFinish]")
            running = false
            resetBtn()
        }

        override fun onTick(millisUntilFinished: Long) {
            btnRef.get()?.apply {
                // Integer division truncates, so 59400 ms left shows 59.
                val text = context.getString(formatResId, millisUntilFinished / 1000)
                setText(text)
                isEnabled = false
            } ?: Logger.getInstance().d(TAG, "[onTick] btn be recycled")
        }
    }

    init {
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Saved before the timer starts, so a later onResume can work out the remaining
                // time.
                saveLastClick(System.currentTimeMillis())
                onResend?.invoke()
                startTimer(RESEND_TIME)
            }
        })
    }

    companion object {
        private const val RESEND_TIME = 60000L
        private const val COUNT_DOWN_INTERVAL = 1000L
        private const val TAG = "VerifyCodeHelper"
        private const val LAST_CLICK_SP_NAME = "VerifyCodeLastClick"
        private const val LAST_CLICK_SP_KEY = "lastClickKey"
    }

}
