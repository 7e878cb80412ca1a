package com.sina.mail.enterprise.common

import com.sina.mail.base.dialog.BaseAlertDialog
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until one of the four handlers resumes con with a ListState: IdleState for the positive
 * button, EmptyState for the negative one, FailureState on cancel, LoadingState on dismiss.
 */
suspend fun BaseAlertDialog.AlertHelper.showCheckConfirm(
    context: FragmentActivity,
    title: String,
    msg: String,
    positiveText: String,
    negativeText: String
): ListState<*> = suspendCancellableCoroutine { con ->
    val builder = BaseAlertDialog.AlertBuilder("confirmAlert").apply {
        this.title = title
        this.msg = msg
        // Since autoDismiss is false, closing the dialog is left to the bound handlers.
        this.autoDismiss = false
        this.positiveText = positiveText
        this.positiveListener = CheckConfirmIdleListener(con)
        this.negativeText = negativeText
        this.negativeListener = CheckConfirmEmptyListener(con)
        this.cancelListener = CheckConfirmFailureListener(con)
        this.dismissListener = CheckConfirmLoadingListener(con)
    }
    show(context, builder)
}
