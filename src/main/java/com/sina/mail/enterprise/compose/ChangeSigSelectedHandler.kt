/*
 * Inserts the HTML built for the chosen signature into the compose web view, then closes the list
 * dialog.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.core.MailContent
import com.sina.mail.enterprise.setting.SignatureListDialogFragment

internal class ChangeSigSelectedHandler(
    private val activity: MessageComposeActivity,
    private val dialog: SignatureListDialogFragment
) : (MailContent) -> Unit {

    override fun invoke(it: MailContent) {
        // When webView is null the script is skipped, but the dismissal still happens.
        activity.webView?.evaluateJavascript(
            String.format("javascript:changeSigHtml('%s')", MessageComposeViewModel.buildSignatureHtml(it)), null
        )

        dialog.dismissAllowingStateLoss()
    }

}
