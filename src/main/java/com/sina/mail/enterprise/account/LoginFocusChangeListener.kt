/*
 * When a watched view gains focus, asks the LoginActivity's insets controller to show the soft
 * keyboard; losing focus does nothing.
 */
package com.sina.mail.enterprise.account

import android.view.View
import androidx.core.view.WindowInsetsCompat

class LoginFocusChangeListener(val activity: LoginActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            activity.insetsController.show(WindowInsetsCompat.Type.ime())
        }
    }
}
