/*
 * Handler logged as the dismiss path of the subject prompt; it cancels the waiting coroutine only
 * if no earlier handler already completed it.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.dialog.BaseDialogFragment
import com.sina.mail.common.log.SMLog
import kotlinx.coroutines.CancellableContinuation

internal class MessageComposeActivityCheckSubject25(
    private val cont: CancellableContinuation<Unit>,
    private val tag: String
) : (BaseDialogFragment) -> Unit {
    override fun invoke(it: BaseDialogFragment) {
        if (cont.isActive) {
            SMLog.debug(tag, "cont cancel on dialog dismiss")
            cont.cancel()
        }
    }
}
