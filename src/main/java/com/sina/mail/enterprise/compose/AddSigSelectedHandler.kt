/*
 * When a signature is picked from the list dialog, puts its HTML into the compose web view and
 * then closes the dialog.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.core.MailContent
import com.sina.mail.enterprise.setting.SignatureListDialogFragment

internal class AddSigSelectedHandler(
    private val activity: MessageComposeActivity,
    private val dialog: SignatureListDialogFragment
) : (MailContent) -> Unit {

    override fun invoke(it: MailContent) {
        // With no web view the script is skipped, but the dialog is still dismissed.
        activity.webView?.evaluateJavascript(
            String.format("javascript:changeSigHtml('%s')", MessageComposeViewModel.buildSignatureHtml(it)), null
        )

        dialog.dismissAllowingStateLoss()
    }

}
