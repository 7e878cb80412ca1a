/*
 * Shows or hides a clear button depending on whether an AppCompatEditText has text. setup wires
 * the button to empty the field and registers this watcher, after which afterTextChanged shows the
 * button only while text is present.
 */
package com.sina.mail.enterprise.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.sina.mail.base.util.setVisibleOrGone

class ClearButtonWatcher(internal val editText: androidx.appcompat.widget.AppCompatEditText, private val clearButton: View) : TextWatcher {

    fun setup() {

        clearButton.setVisibleOrGone(editText.text?.isNotEmpty() == true)
        // Clearing the text fires afterTextChanged, which then hides the button.
        clearButton.setOnClickListener {
            editText.text?.clear()
        }
        clearButton.visibility = View.GONE
        editText.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * A null Editable counts as empty, so the button hides.
     */
    override fun afterTextChanged(s: Editable?) {
        clearButton.setVisibleOrGone(s?.isNotEmpty() == true)
    }

}
