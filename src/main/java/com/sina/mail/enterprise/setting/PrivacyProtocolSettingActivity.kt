/*
 * Shows the privacy settings screen, whose first entry opens a confirmation dialog for resetting
 * the privacy protocol. Confirming the dialog logs out every logged-in account that the
 * AccountViewModel returns, then asks the system to clear this app's user data. The dialog text is
 * parsed as compact HTML and falls back to the raw string if parsing throws. Any failure inside
 * the reset coroutine is logged and shown as a toast rather than being thrown.
 */
package com.sina.mail.enterprise.setting

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sina.mail.enterprise.common.ClickDispatcher
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.common.log.SMLog
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.databinding.ActivitySettingResetPrivacyProtocolBinding
import com.umeng.umcrash.UMCrash

class PrivacyProtocolSettingActivity : ENTBaseActivity() {

    private val viewModel by viewModels<AccountViewModel>()
    private val binding by lazy { ActivitySettingResetPrivacyProtocolBinding.inflate(layoutInflater) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        super.setupViewGroups(arrayOf(binding.incTitleBar.root), null)
        initTitleBar(binding.incTitleBar, getString(R.string.settings_privacy))

        // The binding is lazy, so the instance that setupViewGroups and initTitleBar touched above
        // is the same one set as content here.
        setContentView(binding.root)

        binding.firstTextView.setOnClickListener { reset() }
        binding.secondTextView.setOnClickListener(ClickDispatcher(this, 0x09))
    }

    internal fun reset() {
        val dialogBuilder = BaseAlertDialog.AlertBuilder().apply {
            cancelable = false
            title = "特别说明"
            val tips = getString(R.string.reset_protocol_dialog_tips)
            // If HTML parsing fails, the plain resource string is used as the message, so the
            // dialog still opens.
            val resultText: CharSequence = try {
                val htmlFlag = HtmlCompat.FROM_HTML_MODE_COMPACT
                HtmlCompat.fromHtml(tips, htmlFlag)
            } catch (ex: Throwable) {
                // Logging sits in its own try, so a failure while reporting cannot replace the
                // fallback value that this catch block returns.
                try {
                    SMLog.defaultLog.errorWithThrowable("", ex)
                    UMCrash.generateCustomLog(ex, "ex")
                } catch (ignored: Throwable) {
                    // 日志记录失败时忽略
                }
                tips
            }
            msg = resultText
            positiveText = "重置并退出应用"
            negativeRes = R.string.cancel
            positiveListener = { doReset() }
        }
        dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this, dialogBuilder)
    }

    private fun doReset() {
        // The coroutine is bound to the activity lifecycle, so it is cancelled if the activity is
        // destroyed part way through.
        lifecycleScope.launchWhenCreated {
            try {
                //1 退出所有登陆着的账户
                val accountList = viewModel.getLogInAccountList()
                // With no logged-in accounts, the progress dialog calls are skipped and the code
                // goes straight to clearing data.
                if (accountList.isNotEmpty()) {
                    showProgressDialog(false)
                    //退出全部账户
                    accountList.forEach {
                        // Each logout is wrapped on its own, so one account that fails does not
                        // stop the others; such failures are dropped silently.
                        try {
                            it.logout()
                        } catch (ex: Throwable) {
                            // 单个账户退出失败时继续处理其余账户
                        }
                    }

                    showProgressWithDefaults()
                }

                //2. 清除应用数据准备退出应用
                val mgr = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // On Android this call wipes the app's data and ends its process, so the app
                // closes without an explicit finish.
                mgr.clearApplicationUserData()
            } catch (ex: Throwable) {
                try {
                    SMLog.defaultLog.errorWithThrowable("", ex)
                    UMCrash.generateCustomLog(ex, "ex")
                } catch (ignored: Throwable) {
                    // 日志记录失败时忽略
                }
                // The toast joins the exception's simple class name and its message; for example,
                // an IllegalStateException with no message shows "IllegalStateException null".
                showToast("${ex::class.simpleName} ${ex.message}")
            }
        }
    }
}
