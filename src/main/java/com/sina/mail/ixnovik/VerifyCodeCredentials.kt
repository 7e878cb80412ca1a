/*
 * A password credential with extra verification fields. captcha may be null.
 */
package com.sina.mail.ixnovik

import com.sina.mail.core.PwdCredential

class VerifyCodeCredentials(email: String, pwd: String, val telToken: String, val chkTelParams: String, val verifyCode: String, val captcha: String?) : PwdCredential(email, pwd)
