/*
 * For a QuickReplyDialog, copies its edit text into the activity through setSubjectText. An empty
 * string is used when the binding, the edit view or its text is absent.
 */
package com.sina.mail.enterprise.message.detailv

import com.sina.mail.base.dialog.BaseDialogFragment

internal class QuickReplyDialogCallback(private val activity: MessageDetailActivity) : (BaseDialogFragment) -> Unit {
    override fun invoke(dialogFragment: BaseDialogFragment) {
        if (dialogFragment is QuickReplyDialog) {
            activity.setSubjectText(dialogFragment.binding?.editText?.text?.toString() ?: "")
        }
    }
}
