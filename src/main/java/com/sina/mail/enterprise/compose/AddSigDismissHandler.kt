/*
 * Closes the signature list dialog when invoked, using dismissAllowingStateLoss so it works even
 * after state is saved.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.enterprise.setting.SignatureListDialogFragment

internal class AddSigDismissHandler(
    private val dialog: SignatureListDialogFragment
) : () -> Unit {
    override fun invoke() {
        dialog.dismissAllowingStateLoss()
    }

}
