/*
 * Resumes the waiting coroutine with a failure list state when invoked with a dialog fragment.
 */
package com.sina.mail.enterprise.common

import com.sina.mail.base.dialog.BaseDialogFragment

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class CheckConfirmFailureListener(private val continuation: CancellableContinuation<ListState<*>>) : (BaseDialogFragment) -> Unit {

    override fun invoke(it: BaseDialogFragment) {
        // Ignores calls after the wait was already resumed or cancelled.
        if (continuation.isActive) {
            continuation.resume(ListState.FailureState<Any?>())
        }
    }
}
