/*
 * Progress-dialog callback that finishes the compose activity, ignoring the dialog it receives.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.dialog.LottieProgressDialog

private class SendAndFinishCallback(private val activity: MessageComposeActivity) :
    (LottieProgressDialog) -> Unit {
    override fun invoke(dialog: LottieProgressDialog) {
        activity.finish()
    }

}
