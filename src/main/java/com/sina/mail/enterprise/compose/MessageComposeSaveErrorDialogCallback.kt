/*
 * Handles the save-error dialog by closing the compose screen, unless the activity is already
 * finishing or destroyed.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.dialog.BaseAlertDialog

internal class MessageComposeSaveErrorDialogCallback(private val activity: MessageComposeActivity) : (BaseAlertDialog) -> Unit {
    override fun invoke(it: BaseAlertDialog) {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.finish()
    }
}
