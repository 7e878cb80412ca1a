/*
 * Runs the SMS code step for an account whose mobile is already bound. It shows the masked number
 * and resends codes through the template's viewModel. On submit it builds credentials from the
 * stored email, password, telToken and chkTelParams plus the typed code, and authenticates through
 * the activity-scoped AccountViewModel. On success it records the account in history and opens the
 * message list as a fresh task. Both actions refuse to start when telToken or chkTelParams is
 * empty.
 */
package com.sina.mail.enterprise.account.checkphone.binded

import app.push.log.AppLogger
import android.content.Intent
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.sina.mail.ixnovik.VerifyCodeCredentials
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.account.checkphone.SMSCodeTemplateFragment
import com.sina.mail.enterprise.account.vms.AccountViewModel
import kotlinx.coroutines.launch

class BindedSMSCodeFragment : SMSCodeTemplateFragment() {

    /**
     * Obtained from the hosting activity, so this fragment shares that activity's AccountViewModel
     * instead of owning its own.
     */
    private val accountViewModel: AccountViewModel by activityViewModels()

    override fun onStart() {
        super.onStart()

        AppLogger.info("BindMobile", "start BindedSMSCodeFragment")
    }

    override fun getInitialCode(): String = "已经向：${viewModel.respMaskedMobile} 发送了一个验证码，请输入验证"

    override fun fillSmsCode(verifyCode: String) {
        val token = viewModel.telToken
        val chkParams = viewModel.chkTelParams

        // Any missing value stops here with an error toast, before a coroutine or network call is
        // started.
        if (token.isNullOrEmpty() || chkParams.isNullOrEmpty() || verifyCode.isEmpty()) {

            showToast("参数错误")
            return
        }

        lifecycleScope.launch {
            showLottieProgress(false)
            val credentials = VerifyCodeCredentials(
                viewModel.email,
                viewModel.password,
                token,
                chkParams,
                verifyCode,
                null
            )
            // Failure comes back inside the returned Result rather than as a thrown exception, so
            // the isSuccess check below handles it.
            val result = accountViewModel.authNoThrow(credentials)

            if (!result.isSuccess) {
                showProgressWithDefaults(result = false) {
                    showError(result.exceptionOrNull())
                }
                return@launch
            }
            val application = ENTApp.getInstance()
            val accountId = viewModel.email
            // History is appended only after authentication succeeds, keyed by the email that was
            // used.
            accountViewModel.historyRepo.appendHistory(application, accountId)
            showProgressWithDefaults(result = true) {
                // If the fragment is detached when the callback runs, activity is null and no
                // navigation happens.
                activity?.let {
                    MessageListActivity.IntentFactory.createIntent(it).apply {
                        // CLEAR_TASK together with NEW_TASK removes these verification screens
                        // from the back stack, so Back from the message list cannot return here.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    }.let { intent ->
                        it.startActivity(intent)
                        it.finish()
                    }
                }
            }
        }
    }

    override fun onSendCode() {
        val token = viewModel.telToken
        val chkParams = viewModel.chkTelParams
        if (token.isNullOrEmpty() || chkParams.isNullOrEmpty()) {
            showToast("参数错误")
            return
        }
        lifecycleScope.launch {
            // This resend request passes null as its third argument, with no code attached.
            viewModel.requestVerifyCodeNoThrow(token, chkParams, null).onSuccess {
                showToast("短信验证码发送成功")
            }.onFailure {
                showError(it)
            }
        }
    }
}
