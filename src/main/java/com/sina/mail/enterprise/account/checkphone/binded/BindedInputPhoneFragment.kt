/*
 * Adapts the phone-input template for an already-bound number. It shows the masked mobile from the
 * activity-scoped CheckMobileViewModel. On confirm, it requests an SMS code with the token and
 * check parameters stored there, inside lifecycleScope and behind a progress animation. Success
 * navigates to the SMS code screen, and failure shows the error.
 */
package com.sina.mail.enterprise.account.checkphone.binded

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.checkphone.CheckMobileViewModel
import com.sina.mail.enterprise.account.checkphone.InputPhoneTemplateFragment
import kotlinx.coroutines.launch
import app.push.log.AppLogger

/**
 * 输入已绑定的手机号，获取验证码
 */
class BindedInputPhoneFragment : InputPhoneTemplateFragment() {

    private val viewModel by activityViewModels<CheckMobileViewModel>()

    override fun getInputHint() =  "请输入绑定手机号"
    override fun getButtonText() =  "获取验证码"
    override fun shouldShowInput() = false
    override fun getDescription() = "验证手机：" + viewModel.respMaskedMobile

    override fun onStart() {
        super.onStart()
        AppLogger.log("BindMobile", "start BindedInputPhoneFragment ")
    }

    override fun onConfirm() {
        // navigate sms Fragment
        val token = viewModel.telToken
        val chkTel = viewModel.chkTelParams
        // Both values must already be set in the shared view model. If either is null or empty,
        // only a toast appears and no request is sent.
        if(token.isNullOrEmpty() || chkTel.isNullOrEmpty() ) return showToast("参数错误")

        lifecycleScope.launch {
            showLottieProgress(true)

            // This call returns a Result instead of throwing, so failure is read from isSuccess
            // and exceptionOrNull.
            val r = viewModel.requestVerifyCodeNoThrow(token, chkTel, null)
            if (r.isSuccess) {
                showProgressWithDefaults(result = true) {
                    NavHostFragment.findNavController(this@BindedInputPhoneFragment).navigate(R.id.action_BindedInputPhoneFragment_to_bindSmsCodeFragment)
                }
            } else {
                showProgressWithDefaults(result = false) {
                    showError(r.exceptionOrNull())
                }
            }

        }

    }

}
