/*
 * Enables firstButton only while the code holds exactly 6 characters. Null or any other length
 * disables it, and the other callbacks do nothing.
 */
package com.sina.mail.enterprise.account.checkphone

import android.text.Editable
import android.text.TextWatcher
import com.sina.mail.enterprise.databinding.BindSmsCodeFragmentBinding

class SmsCodeTextWatcher(private val binding: BindSmsCodeFragmentBinding)  : TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.firstButton.isEnabled =  s?.length == 6
    }
    override fun afterTextChanged(s: Editable?) {}
}
