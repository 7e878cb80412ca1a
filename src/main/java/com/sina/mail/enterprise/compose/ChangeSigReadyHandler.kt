/*
 * Restores the signatureAddHtml already held by the view model into the web view, then closes the
 * signature dialog.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.enterprise.setting.SignatureListDialogFragment

internal class ChangeSigReadyHandler(
    private val activity: MessageComposeActivity,
    private val dialog: SignatureListDialogFragment
) : () -> Unit {
    override fun invoke() {
        // Unlike the selected handlers, this builds no HTML from a MailContent.
        activity.webView?.evaluateJavascript(
            String.format("javascript:changeSigHtml('%s')", activity.messageComposeViewModel.signatureAddHtml), null
        )

        dialog.dismissAllowingStateLoss()
    }

}
