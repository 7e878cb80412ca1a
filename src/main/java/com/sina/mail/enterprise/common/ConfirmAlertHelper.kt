package com.sina.mail.enterprise.common

import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.enterprise.migration.LocalFileListActivity
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until one of the four handlers resumes con with a Boolean. Each handler receives con
 * through partially1.
 */
suspend fun BaseAlertDialog.AlertHelper.showCheckConfirm(
    context: LocalFileListActivity,
    title: String,
    msg: String,
    positiveText: String,
    negativeText: String
): Boolean = suspendCancellableCoroutine { con ->
    val builder = BaseAlertDialog.AlertBuilder("confirmAlert").apply {
        this.title = title
        this.msg = msg
        // Since autoDismiss is false, closing the dialog is left to the bound handlers.
        this.autoDismiss = false
        this.positiveText = positiveText
        this.positiveListener = ::confirmPositive.partially1(con)
        this.negativeText = negativeText
        this.negativeListener = ::confirmNegative.partially1(con)
        this.cancelListener = ::confirmCancel.partially1(con)
        this.dismissListener = ::confirmDismiss.partially1(con)
    }
    show(context, builder)
}
