/*
 * Dialog callback that cancels the waiting nickname coroutine unless it was already resumed or
 * cancelled.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.dialog.BaseDialogFragment
import kotlinx.coroutines.CancellableContinuation

internal class MessageComposeActivityCheckNickname24(private val cont: CancellableContinuation<String?>) :
    (BaseDialogFragment) -> Unit {
    override fun invoke(it: BaseDialogFragment) {
        if (cont.isActive) {
            cont.cancel()
        }
    }
}
