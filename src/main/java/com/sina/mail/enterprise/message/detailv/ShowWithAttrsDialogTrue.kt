/*
 * Dialog button callback that ignores the dialog and calls positiveAction with true.
 */
package com.sina.mail.enterprise.message.detailv

import com.sina.mail.base.dialog.BaseAlertDialog

class ShowWithAttrsDialogTrue(
    private val positiveAction: (Boolean) -> Unit
) : (BaseAlertDialog) -> Unit {
    override operator fun invoke(it: BaseAlertDialog) {
        positiveAction.invoke(true)
    }
}
