/*
 * Watches a login text field and, after every edit, calls updateHistoryVisibility(true) on the
 * LoginActivity; the before-change and during-change callbacks do nothing.
 */
package com.sina.mail.enterprise.account

import android.text.Editable
import android.text.TextWatcher

class LoginTextWatcher(val activity: LoginActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        activity.updateHistoryVisibility(true)
    }
}
