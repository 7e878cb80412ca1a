/*
 * Checks a phone number as it is typed. An error tip appears only past 11 characters, and the
 * button is enabled only at exactly 11.
 */
package com.sina.mail.enterprise.account.checkphone

import android.text.Editable
import android.text.TextWatcher
import com.sina.mail.enterprise.databinding.BindingInputPhoneFragmentBinding

class PhoneNumberTextWatcher (private val fragment: InputPhoneTemplateFragment, private val binding: BindingInputPhoneFragmentBinding) : TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = s?.toString()
        // For example, 10 characters show no tip, 11 show no tip, and 12 show the tip.
        val errTip = if (text.isNullOrEmpty() || text.length < 11)  null
                    else if (text.length > 11) "请输入正确的手机号" else null
        binding.inputLayout.error = errTip
    }
    override fun afterTextChanged(s: Editable?) {
        binding.button.isEnabled = s?.length == 11
    }
}
