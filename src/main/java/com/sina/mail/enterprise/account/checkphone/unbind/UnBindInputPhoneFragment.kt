/*
 * Phone-entry step of the unbind flow, built on InputPhoneTemplateFragment with a code-request
 * button and a phone input. On confirm it checks the token and params held by the activity-scoped
 * view model. It then saves the typed number in the view model's saved state and requests a
 * verification code. On success it navigates to the check-mobile step; on failure it shows the
 * error.
 */
package com.sina.mail.enterprise.account.checkphone.unbind

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment

import app.push.log.AppLogger

import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.checkphone.CheckMobileViewModel
import com.sina.mail.enterprise.account.checkphone.InputPhoneTemplateFragment

import kotlinx.coroutines.launch

class UnBindInputPhoneFragment : InputPhoneTemplateFragment() {

    /**
     * Scoped to the host activity, so telToken and chkTelParams are the values taken from its
     * intent extras.
     */
    private val viewModel: CheckMobileViewModel by activityViewModels()

    override fun getButtonText() = "获取验证码"

    override fun getInputHint() = "请输入手机号"

    override fun shouldShowInput() = true

    override fun getDescription() = ""

    override fun onStart() {
        super.onStart()
        AppLogger.log("BindMobile", "start UnBindInputPhoneFragment")
    }

    override fun onConfirm() {
        val tmpToken = viewModel.telToken
        val validChkParams = viewModel.chkTelParams
        // Without both values the request cannot be built, so the method stops before any progress
        // is shown.
        if (tmpToken.isNullOrEmpty() || validChkParams.isNullOrEmpty()) {
            showToast("参数错误")
            return
        }

        lifecycleScope.launch {
            showLottieProgress(true)

            // A null binding or an empty field yields an empty string, and the number is sent
            // without any format check.
            val inputMobile = binding?.phoneEditText?.text?.toString().orEmpty()
            // Storing the number under "inputMobile" lets later steps that share this view model
            // read it.
            viewModel.savedStateHandle["inputMobile"] = inputMobile

            // The NoThrow variant gives a Result, so failures reach onFailure instead of escaping
            // the coroutine.
            viewModel.requestVerifyCodeNoThrow(
                tmpToken,
                validChkParams,
                inputMobile
            )
                .onSuccess {
                    // Navigation runs in the callback, after the progress indicator has finished
                    // with a success result.
                    showProgressWithDefaults(
                        result = true,
                        callback = { NavHostFragment.findNavController(this@UnBindInputPhoneFragment).navigate(R.id.to_unbindCheckMobileFragment) }
                    )
                }.onFailure { error ->

                    showProgressWithDefaults(
                        result = false,
                        callback = {
                            showError(error)
                        }
                    )
                }
        }
    }

}
