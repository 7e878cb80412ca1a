/*
 * Fragment base that must be hosted by a BaseActivity and forwards progress dialogs and toasts to
 * it. Its own AtomicBoolean guard lets only one activity launch start until the fragment resumes,
 * receives a result, or the launch throws.
 */
package com.sina.mail.base

import android.content.Context
import android.content.Intent
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.sina.mail.base.dialog.LottieProgressDialog
import com.sina.mail.common.log.SMLog
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseFragment : Fragment() {

    companion object {
        /**
         * 默认请求码
         */
        private const val defaultRequestCode = 0
    }

    /**
     * 使用默认参数的显示 progress ； tag：指定 tag，result：完成状态；null：关闭 dialog； true：完成状态；false：错误状态；
     */
    fun showProgressWithDefaults(tag: String = "defaultProgress",
                                 result: Boolean? = null,
                                 message: String? = null,
                                 callback: ((LottieProgressDialog?) -> Unit)? = null){
        (requireActivity() as BaseActivity).updateProgress(tag,result,message,callback)
    }


    /**
     * 显示 Progress 对话框
     */
    fun showLottieProgress(cancelable: Boolean,
                           tips:String = "", tag: String = "defaultProgress") {
        // Shows the dialog through the host's DialogHelper, so updateProgress on the host can
        // later finish it by tag.
        val activity = requireActivity() as BaseActivity
        activity.showLottieProgressDialog(tips,tag,0, cancelable)
    }



    /**
     * 是否正在启动 Activity，该状态下不再启动新的 Activity。
     */
    private val launching = AtomicBoolean(false)


    /**
     * 安全的启动一个 Activity，可以指定是否需要获取请求结果。
     * @param requestCode 请求码
     * @param intent 用于启动 Activity 的 Intent
     */
    fun startActivitySafely(requestCode: Int = defaultRequestCode, intent: Intent?){
        // 避免同时启动多个 Activity
        if (launching.compareAndSet(false, true)) {
            try {
                // Unlike BaseActivity, requestCode 0 (the default) means a plain start, and any
                // other code asks for a result.
                if (requestCode == defaultRequestCode) startActivity(intent)
                else startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                SMLog.errorFromThrowable(e)
                showToast("启动失败")
                launching.set(false)
            }
        }
    }

    val baseActivity get() = requireActivity() as BaseActivity

    /**
     * Toast 弹窗
     */
    fun showToast(message: String?){
        (requireActivity() as? BaseActivity)?.showToast(message)
    }

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? BaseActivity)?: throw IllegalStateException("need BaseActivity")
    }

    final override fun onResume() {
        super.onResume()
        // Final, so subclasses cannot skip resetting the launch guard.
        launching.set(false)
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        launching.set(false)
    }
}
