/*
 * Reports a failed send when the progress dialog calls back. The result's exception is unwrapped:
 * an attachment-size error becomes a plain error dialog. Every other case, including a result with
 * no exception, opens a non-cancelable retry dialog whose positive button reruns doSendAction with
 * forceActual set to true.
 */
package com.sina.mail.enterprise.compose

import androidx.lifecycle.lifecycleScope
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.dialog.LottieProgressDialog
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.core.AttBytesOverLimitException
import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.R
import kotlinx.coroutines.launch
import java.net.SocketTimeoutException

private class SendFailureCallback(
    private val result: Result<*>,
    private val activity: MessageComposeActivity
) : (LottieProgressDialog) -> Unit {
    override fun invoke(progressDialog: LottieProgressDialog) {
        // exceptionOrNull is null for a successful Result, so unwrapError can be null and then
        // takes the else branch.
        val unwrapError = result.exceptionOrNull()?.let { GlobalErrorHandler.unwrapError(it) }
        val message: String? = when (unwrapError) {
            is AttBytesOverLimitException -> {
                activity.getString(
                    R.string.draft_size_error_tip_for_send
                )
            }

            else -> {
                val builder = BaseAlertDialog.Builder()
                builder.titleRes = R.string.send_fail
                builder.msg = activity.getString(
                    R.string.send_fail_msg,
                    when (unwrapError) {
                        is SocketTimeoutException -> activity.getString(R.string.send_timeout_exception)
                        else -> unwrapError?.message
                            ?: activity.getString(R.string.send_fail)
                    }

                )
                builder.negativeRes = R.string.common_alert_cancel
                builder.positiveRes = R.string.global_error_send_email_fail_retry_arc
                builder.positiveColor = activity.theme.resolveAttrResId(android.R.attr.textColorSecondary)
                builder.positiveListener = { dialog ->
                    dialog.dismiss()
                    activity.lifecycleScope.launch {
                        doSendAction(forceActual = true, activity)
                    }
                }
                builder.cancelable = false
                activity.dialogHelper.get(BaseAlertDialog.Helper::class.java).show(activity, builder)
                null
            }
        }
        message?.let {
            activity.showErrorDialog(it)
        }
    }

}
