/*
 * Template for an SMS-code screen. Subclasses resend the code, supply the text shown at the top,
 * and receive the entered code on confirm. The view model is the activity-scoped instance shared
 * with the host activity. On view creation a VerifyCodeHelper is tied to the code field and send
 * button and registered as a lifecycle observer. A click is then simulated on the send button.
 */
package com.sina.mail.enterprise.account.checkphone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.sina.mail.enterprise.common.VerifyCodeHelper
import com.sina.mail.enterprise.databinding.BindSmsCodeFragmentBinding
import app.push.log.AppLogger

abstract class SMSCodeTemplateFragment : BaseBindPhoneFragment() {

    abstract fun onSendCode()

    abstract fun getInitialCode(): String

    abstract fun fillSmsCode(smsCode: String)

    val viewModel: CheckMobileViewModel by activityViewModels()

    private var binding: BindSmsCodeFragmentBinding? = null

    /**
     * Lets the helper's callback skip onSendCode for the automatic click made at the end of
     * onViewCreated.
     */
    private var firstFocus = true
    private lateinit var verifyCodeHelper: VerifyCodeHelper

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = BindSmsCodeFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            textView.text = getInitialCode()
            val smsCodeTextWatcher = SmsCodeTextWatcher(this)
            etSmsCodeVerifyCode.addTextChangedListener(smsCodeTextWatcher)
            // The callback runs on each send-button press handled by the helper and always moves
            // focus to the code field.
            verifyCodeHelper = VerifyCodeHelper(
                etSmsCodeVerifyCode,
                smsCodeSendVerify,
            ) {
                // 不是第一次才重发
                if (firstFocus.not()) {
                    onSendCode()
                }
                firstFocus = false
                etSmsCodeVerifyCode.requestFocus()
            }

            verifyCodeHelper.enabledAfterFinish = true
            // Enable the send button unless a countdown is running
            if (!verifyCodeHelper.running) {
                // btnRef can return null; then the button is left untouched and only a log line is
                // written.
                val btn = verifyCodeHelper.btnRef.get()
                if (btn != null) {
                    btn.isEnabled = true
                } else {
                    AppLogger.log("VerifyCodeHelper", "[setBtnEnableClock] btn be recycled")
                }
            }
            lifecycle.addObserver(verifyCodeHelper)

            // Reset just before the simulated click so that this first press only focuses the
            // field without calling onSendCode. Later presses call onSendCode.
            firstFocus = true
            smsCodeSendVerify.performClick()
        }

        binding?.firstButton?.setOnClickListener {
            // An empty or missing field passes an empty string rather than null.
            fillSmsCode(binding?.etSmsCodeVerifyCode?.text?.toString() ?: "")
        }
    }
}
