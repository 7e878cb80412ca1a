/*
 * Base activity that sets status and navigation bar icon colours from the current night mode,
 * tracks whether it is resumed, and routes progress and alert dialogs through a shared
 * DialogHelper. Progress dialogs are shown under a tag with showLottieProgressDialog, and later
 * finished or dismissed by the same tag through updateProgress. Activity launches go through
 * startActivitySafely, whose launchingActivity flag blocks further launches until onResume or
 * onActivityResult clears it, or until the launch throws.
 */
package com.sina.mail.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import click.ClickProxy
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.dialog.DialogHelper
import com.sina.mail.base.dialog.LottieProgressDialog
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener{

    companion object {
        private const val defaultRequestCode = 0
    }

    /**
     * 通过 result 控制 progress 的状态。
     *
     * null：关闭 dialog
     * true：完成状态
     * false：错误状态
     */
    fun showProgressWithDefaults(tag: String = "defaultProgress",
                                 result: Boolean? = null,
                                 message: String? = null,
                                 callback: ((LottieProgressDialog?) -> Unit)? = null){
        // Delegates to updateProgress; with all defaults it dismisses the dialog tagged
        // "defaultProgress".
        updateProgress(tag, result, message, callback)
    }

    /**
     * 显示 Progress 对话框
     */
    fun showProgressDialog(cancelable: Boolean,
                           tips: String = "", tag: String = "defaultProgress") =
            showLottieProgressDialog(tips,tag,0, cancelable)

    private val counter = AtomicInteger()

    private var launchingActivity = false

    /**
     * True between onResume and onPause; only this class can change it.
     */
    var resumed = false
        private set

    /**
     * 点击事件代理
     */
    val clickProxy: ClickProxy by lazy { ClickProxy(this) }

    /**
     * 用于管理 Dialog 对话框。
     */
    val dialogs: DialogHelper = DialogHelper()

    /**
     * 当前 Activity 的 InsetsController
     */
    val insetsController by lazy { WindowInsetsControllerCompat(window,window.decorView) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 根据暗黑模式设置状态栏和导航栏的内容颜色
        when(resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK){
            // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits. A dark system
            // theme selects light bar icons, and any other value, including an undefined night
            // state, selects dark icons.
            Configuration.UI_MODE_NIGHT_YES -> {
                // dark mode
                // make statusBar light content
                insetsController.isAppearanceLightStatusBars = false
                // make navigationBar light content
                insetsController.isAppearanceLightNavigationBars = false
            }
            else -> {
                // light mode
                // make statusBar dark content
                insetsController.isAppearanceLightStatusBars = true
                // make navigationBar dark content
                insetsController.isAppearanceLightNavigationBars = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Returning to the foreground means any pending launch has finished, so new launches are
        // allowed again.
        launchingActivity = false
    }

    override fun onPause() {
        // Cleared before super.onPause so code running during the superclass pause already sees
        // the activity as not resumed.
        resumed = false
        super.onPause()
    }

    //region UI事件
    fun showLottieProgressDialog(tips: String, tag: String, tipsRes: Int, cancelable: Boolean) =
            dialogs.obtain(LottieProgressDialog.Launcher::class.java).show(this,
                    LottieProgressDialog.Config(tag).apply {
                        this.cancelable = cancelable
                        this.tips = tips
                        this.tipsRes = tipsRes
                    })

    fun showAlertDialog(title: String, msg: String){
        // A single-button alert whose confirm button has no listener.
        val builder = BaseAlertDialog.AlertBuilder().apply {
            this.title = title
            this.msg = msg
            this.positiveRes = R.string.confirm
            this.positiveListener = null
        }
        dialogs.obtain(BaseAlertDialog.AlertHelper::class.java)
                .show(this,builder)
    }
    //endregion

    /**
     * Toast 弹窗
     */
    fun showKeyboard(view: View) {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }

    fun showToast(message: String?) {
        if (!message.isNullOrEmpty()){
            Toast.makeText(applicationContext,message,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 点击事件，该方法空实现。
     */
    @CallSuper
    override fun onClick(v: View) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned result ends a launch made with startActivityForResult and releases the launch
        // guard.
        launchingActivity = false
    }

    /**
     * 安全的启动一个 Activity，可以指定是否需要获取请求结果。
     * @param intent 用于启动 Activity 的 Intent
     * @param requestCode 请求码
     */
    fun startActivitySafely(intent: Intent?, requestCode: Int?){
        if (intent == null){
            showToast("启动失败")
            return
        }
        // 避免同时启动多个 Activity
        if (launchingActivity) return
        // Set before starting, so a second call such as a double tap returns at the check above;
        // onResume, onActivityResult or the catch below clears it.
        launchingActivity = true
        try {
            // A null requestCode starts without a result; any other value, including 0, uses
            // startActivityForResult.
            if (requestCode == null) startActivity(intent)
            else startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            showToast("启动失败")
            launchingActivity = false
        }
    }

    /**
     * 用于更新对话框的回调
     */
    fun updateProgress(tag: String,result: Boolean?, message: String?, callback: ((LottieProgressDialog?) -> Unit)?){
        // null dismisses the dialog by tag. true or false is passed to the dialog's setResult with
        // message and callback, and when no LottieProgressDialog is registered under tag the
        // callback is invoked with null instead.
        if (result == null){
            DialogHelper.dismiss(tag)
        }else {
            DialogHelper.findFragment(tag).let { it as? LottieProgressDialog }?.setResult(result, message, callback)
                    ?: callback?.invoke(null)
        }
    }
}
