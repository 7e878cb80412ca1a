/*
 * Switches an EditText between two password input types as a MaterialButton's checked state
 * changes. When the button is checked the visible-password variation is applied, and when
 * unchecked the password variation is applied. After each change the caret is moved to the end of
 * the text.
 */
package com.sina.mail.enterprise.widget

import android.text.InputType
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.button.MaterialButton

class PwdVisibleBtnHelper(editText: AppCompatEditText, button: MaterialButton) : MaterialButton.OnCheckedChangeListener{

    val editText: EditText = editText

    val visibleInputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT

    val hiddenInputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT

    override fun onCheckedChanged(materialButton: MaterialButton, isChecked: Boolean) {

        editText.inputType = if(isChecked) hiddenInputType else visibleInputType
        // Changing inputType can reset the caret, so it is placed after the last character, or at
        // 0 for empty or null text.
        editText.setSelection(editText.text?.length?:0)
    }
}
