/*
 * Resumes the waiting coroutine with an empty list state when invoked with a dialog, then
 * dismisses that dialog.
 */
package com.sina.mail.enterprise.common

import com.sina.mail.base.dialog.BaseAlertDialog

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class CheckConfirmEmptyListener(private val continuation: CancellableContinuation<ListState<*>>) : (BaseAlertDialog) -> Unit {

    override fun invoke(it: BaseAlertDialog) {
        // Guards against resuming twice or after cancellation.
        if (continuation.isActive) {
            continuation.resume(ListState.EmptyState<Any?>())
        }
        it.dismissAllowingStateLoss()
    }
}
