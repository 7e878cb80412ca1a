/*
 * Turns errors into a small JSON form and handles account password errors. `unwrapError` strips
 * one `IOWrapException` layer and maps connection and unknown-host failures to `NetworkException`.
 * `errorFormat` serializes that result as type 1 for API errors, carrying their code and message,
 * and as type 2 otherwise. `showServerErrorMessage` parses that JSON back and shows the network
 * tip only for type 2. `handleError` currently delegates to the reset-password check.
 */
package com.sina.mail.enterprise

import android.os.Bundle
import com.sina.mail.core.IOWrapException
import com.sina.mail.core.NetworkException
import com.sina.mail.ixnovik.ENTApiException
import com.sina.mail.enterprise.common.ErrorResponse
import com.sina.mail.enterprise.util.GsonUtil
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean

object GlobalErrorHandler {
    /**
     * Null input gives null. For example, an `UnknownHostException` wrapped in an
     * `IOWrapException` becomes a `NetworkException`, giving a type 2 response with a null code
     * and message.
     */
    val errorFormat: (Throwable?) -> String? by lazy {
        { e: Throwable? ->
            if (e != null) {
                val formattedError = when (val eDecoded = unwrapError(e)) {
                    is NetworkException -> ErrorResponse(2, null, null)
                    is ENTApiException -> ErrorResponse(
                        type = 1, code = eDecoded.code, msg = eDecoded.message
                    )

                    else -> ErrorResponse(2, null, null)
                }
                GsonUtil.gson.toJson(formattedError)
            } else {
                null
            }
        }
    }

    val resetPwdShowing = AtomicBoolean(false)

    fun unwrapError(e: Throwable): Throwable = when {
        // Only one level is unwrapped, and a wrapper without a cause stays as it is.
        e is IOWrapException -> e.cause ?: e
        else -> e
    }.let {
        when (it) {
            is ConnectException,
            is UnknownHostException -> NetworkException()

            else -> it
        }
    }


    /**
     * Returns true for codes 11505, 1002 and 1003 even when no dialog is shown. The flag allows
     * one dialog at a time and is cleared by its dismiss listener, or at once when no resumed
     * activity can show it.
     */
    fun handleResetPasswordError(accountEmail: String, e: Throwable): Boolean {
        val eUnwrapped = unwrapError(e)
        val handled = eUnwrapped is ENTApiException && (
                eUnwrapped.code == 11505 || eUnwrapped.code == 1002 || eUnwrapped.code == 1003
                )
        if (handled) {
            if (resetPwdShowing.compareAndSet(false, true)) {
                val activity = ENTApp.getInstance().currentActivity
                // `resumed` comes from the base activity; a paused current activity counts the
                // same as no activity.
                if (activity != null && activity.resumed) {
                    val dialog = ResetPwdDialog()
                    dialog.arguments = Bundle().apply {
                        putString("email", accountEmail)
                    }
                    dialog.isCancelable = false
                    dialog.dismissListener = {
                        resetPwdShowing.set(false)
                    }
                    dialog.show(activity.supportFragmentManager, "ResetPwdDialog")
                } else {
                    // No dialog shown, so no dismiss listener will clear the flag.
                    resetPwdShowing.set(false)
                }
            }
            return true
        }
        return false
    }

    /* Returns `true` if this error is already handled by handler, you should check the return
     */
    fun handleError(accountEmail: String, e: Throwable): Boolean {
        return handleResetPasswordError(accountEmail, e)
    }

    fun showServerErrorMessage(context: ENTBaseActivity, errorBody: String?) {
        // A null, empty or unparsable body leaves `responseBody` null, so no toast is shown.
        val responseBody = if (errorBody.isNullOrEmpty()) {
            null
        } else {
            try {
                GsonUtil.gson.fromJson(errorBody, ErrorResponse::class.java)
            } catch (e: Exception) {
                null
            }
        }
        // Only type 2 shows a toast; type 1 and any other type are ignored here.
        when (responseBody?.type) {
            2 -> context.showToast(
                context.getString(R.string.error_tip_network)
            )
        }
    }
}
