/*
 * Closes the compose activity when a dialog calls back.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.dialog.BaseAlertDialog

internal class SendErrorDialogCallback(private val activity: MessageComposeActivity) : Function1<BaseAlertDialog, Unit> {

    override fun invoke(it: BaseAlertDialog) {
        // Skips finish() on an activity that is already finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.finish()
    }

}
