/*
 * Resumes the waiting coroutine with an idle list state when invoked with a dialog, then dismisses
 * that dialog.
 */
package com.sina.mail.enterprise.common

import com.sina.mail.base.dialog.BaseAlertDialog

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class CheckConfirmIdleListener(private val continuation: CancellableContinuation<ListState<*>>) : (BaseAlertDialog) -> Unit {

    override fun invoke(it: BaseAlertDialog) {
        // Skips resuming after cancellation or an earlier resume.
        if (continuation.isActive) {
            continuation.resume(ListState.IdleState<Any?>())
        }
        it.dismissAllowingStateLoss()
    }
}
