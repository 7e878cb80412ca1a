/*
 * Empty view model that the phone-verify fragment obtains from its provider.
 */
package com.sina.mail.controller.login

import android.arch.lifecycle.ViewModel

class LoginPhoneVerifyViewModel : ViewModel() {

}
