/*
 * Clears the error shown on a BaseAlertDialog's input layout once the user edits the text, so a
 * failed validation message disappears; the two other callbacks do nothing.
 */
package com.sina.mail.base.dialog

import android.text.Editable
import android.text.TextWatcher

open class ErrorClearingTextWatcher(private val dialog: BaseAlertDialog) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        dialog.inputLayout?.apply {
            if(!error.isNullOrEmpty()) {
                error = ""
            }
        }
    }
}
