/*
 * Shows the phone-number and verification-code form and keeps its buttons in step with what is
 * typed. Once the view exists, initView builds a VerifyCodeHelper for the send-code button, ties
 * it to the fragment lifecycle, then attaches two text watchers. The phone watcher enables sending
 * a code only at exactly 11 characters and flags longer input as an error. The next button is
 * enabled only while the phone field has 11 characters and the code field has 6, and the two
 * watchers each recheck the other field to keep that rule.
 */
package com.sina.mail.controller.login

import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.design.button.MaterialButton
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sina.mail.R
import com.sina.mail.view.CleanableTextInputEditText
import com.sina.mail.view.CleanableTextInputLayout
import com.sina.mail.widget.VerifyCodeHelper

class LoginPhoneVerifyFragment : Fragment() {

    companion object {
        fun newInstance() = LoginPhoneVerifyFragment()
    }

    /**
     * Assigned in initView before any watcher is attached, and those watchers call it.
     */
    private lateinit var verifyCodeHelper: VerifyCodeHelper

    private fun initView() {
        // The trailing lambda moves focus to the code field; the send button starts disabled until
        // the phone field reaches 11 characters.
        verifyCodeHelper = VerifyCodeHelper(
            requireView().findViewById<CleanableTextInputEditText>(R.id.etRegVerifyCode),
            requireView().findViewById<AppCompatTextView>(R.id.btnRegSendVerify)
        ) {
            requireView().findViewById<CleanableTextInputEditText>(R.id.etRegVerifyCode).requestFocus()
        }.apply {
            setBtnEnabled(false)
            // Observes the fragment's own lifecycle, not the view lifecycle.
            lifecycle.addObserver(this)
        }

        requireView().findViewById<CleanableTextInputEditText>(R.id.etRegEmailPrefix).addTextChangedListener(
            object : TextWatcher {

                // Example: typing the 11th digit enables sending and enables next only if the code
                // already has 6 characters; deleting back to 10 disables both.
                override fun afterTextChanged(s: Editable?) {
                    if (s?.length == 11) {
                        verifyCodeHelper.setBtnEnabled(true)
                        requireView().findViewById<CleanableTextInputEditText>(R.id.etRegEmailPrefix).requestFocus()
                        requireView().findViewById<MaterialButton>(R.id.verificationCode_next).isEnabled = requireView().findViewById<CleanableTextInputEditText>(R.id.etRegVerifyCode).length() == 6
                    } else {
                        verifyCodeHelper.setBtnEnabled(false)
                        requireView().findViewById<MaterialButton>(R.id.verificationCode_next).isEnabled = false
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Runs on every change, so the error text appears or clears as the user types.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    requireView().findViewById<CleanableTextInputLayout>(R.id.tilRegMobile).error =
                        checkPhoneError(s?.toString())
                }
            }
        )
        requireView().findViewById<CleanableTextInputEditText>(R.id.etRegVerifyCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Mirror of the phone check: a 6-character code enables next only when the phone field
            // holds exactly 11 characters.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length == 6) {
                    requireView().findViewById<MaterialButton>(R.id.verificationCode_next).isEnabled = requireView().findViewById<CleanableTextInputEditText>(R.id.etRegEmailPrefix).length() == 11
                } else {
                    requireView().findViewById<MaterialButton>(R.id.verificationCode_next).isEnabled = false
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(LoginPhoneVerifyViewModel::class.java)
    }

    /**
     * Not attached to the container here; the fragment manager adds the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(com.sina.mail.enterprise.R.layout.login_phone_verify_fragment, container, false)


    /**
     * initView relies on requireView(), so it must run here, after the view has been created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Only lengths above 11 are flagged: 12 characters returns the message, while 10 or an empty
     * value returns null, which clears the error.
     */
    private fun checkPhoneError(phone: String?): String? {
        return if (!phone.isNullOrEmpty() && phone.length > 11) {
            "请输入正确的手机号"
        } else {
            null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
