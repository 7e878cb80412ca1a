/*
 * Runs the SMS verification step that signs in with a phone code. The prompt shows the mobile
 * number kept in the saved state under "inputMobile". onSendCode asks the shared viewModel to send
 * a code. fillSmsCode builds VerifyCodeCredentials from that viewModel's email, password,
 * telToken, chkTelParams and mobile plus the typed code. It authenticates through the
 * activity-scoped AccountViewModel and, on success, opens the message list as a fresh task.
 */
package com.sina.mail.enterprise.account.checkphone.unbind

import android.content.Intent
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.push.log.AppLogger
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.account.checkphone.SMSCodeTemplateFragment
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.ixnovik.VerifyCodeCredentials
import kotlinx.coroutines.launch

class UnBindSMSCodeFragment : SMSCodeTemplateFragment() {

    companion object

    /**
     * Scoped to the hosting activity, so this instance is shared with other fragments of that
     * activity rather than owned by this fragment.
     */
    private val accountViewModel: AccountViewModel by activityViewModels()

    override fun onStart() {
        super.onStart()
        AppLogger.log(
            "BindMobile",
            "start UnBindSMSCodeFragment"
        )
    }

    override fun getInitialCode(): String {
        return "已经向：${viewModel.savedStateHandle.get<String>("inputMobile")} 发送了一个验证码，请输入验证"
    }

    override fun fillSmsCode(smsCode: String) {
        val telToken = viewModel.telToken
        val chkTelParams = viewModel.chkTelParams
        val mobile = viewModel.savedStateHandle.get<String>("inputMobile")
        // If any value is null or empty, only a toast appears and no request or progress indicator
        // is started.
        if (telToken.isNullOrEmpty() || chkTelParams.isNullOrEmpty() || smsCode.isEmpty() || mobile.isNullOrEmpty()) {
            showToast("参数错误")
            return
        }

        lifecycleScope.launch {
            // The progress shown here is closed by showProgressWithDefaults on both the failure
            // and the success path.
            showLottieProgress(false)

            accountViewModel.authNoThrow(
                VerifyCodeCredentials(
                    viewModel.email, viewModel.password, telToken, chkTelParams, smsCode, mobile
                )
            ).onFailure { error ->
                showProgressWithDefaults(result = false) {
                    showError(error)
                }
                // Ends the coroutine so the navigation below runs only after a successful auth.
                return@launch
            }.onSuccess {
                // The email is added to login history only when auth succeeds.
                accountViewModel.historyRepo.appendHistory(ENTApp.getInstance(), viewModel.email)
            }

            showProgressWithDefaults(result = true) {
                // If the fragment has detached during the request, navigation is skipped.
                val activity = activity ?: return@showProgressWithDefaults
                val intent = MessageListActivity.createIntent(activity)
                // Clearing the task removes this verification flow from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }

    override fun onSendCode() {
        val telToken = viewModel.telToken
        val chkTelParams = viewModel.chkTelParams
        val mobile = viewModel.savedStateHandle.get<String>("inputMobile")
        if (telToken.isNullOrEmpty() || chkTelParams.isNullOrEmpty() || mobile.isNullOrEmpty()) {
            showToast("参数错误")
            return
        }

        lifecycleScope.launch {
            // Failures come back as a Result rather than being thrown, so they are shown as an
            // error instead of crashing the coroutine.
            viewModel.requestVerifyCodeNoThrow(telToken, chkTelParams, mobile).onFailure {
                showError(it)
            }.onSuccess {
                showToast("短信验证码发送成功")
            }
        }
    }
}
