/*
 * Holds the account and phone-check values for the phone verification screens and asks the server
 * to send a verification code. The nested Factory keeps those values and passes them, with the
 * saved-state handle, to each view model it creates. The request runs on the IO dispatcher and
 * returns its outcome as a Result instead of throwing.
 */
package com.sina.mail.enterprise.account.checkphone

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.rest.AppApiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckMobileViewModel(
    val email: String,
    val password: String,
    val telToken: String,
    val chkTelParams: String,
    val respMaskedMobile: String?,
    val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    class Factory(
        owner: ENTBaseActivity,
        val email: String,
        val password: String,
        val telToken: String,
        val chkTelParams: String,
        val respMaskedMobile: String?,
    ) : AbstractSavedStateViewModelFactory(owner, null) {

        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            @Suppress("UNCHECKED_CAST")
            return CheckMobileViewModel(
                email,
                password,
                telToken,
                chkTelParams,
                respMaskedMobile,
                handle,
            ) as T
        }
    }

    /**
     * The parameters shadow the same-named properties, so the request uses what the caller passes,
     * not the stored values.
     */
    suspend fun requestVerifyCodeNoThrow(
        telToken: String?,
        chkTelParams: String?,
        mobile: String?
    ): Result<Any?> = withContext(Dispatchers.IO) {
        // Any exception from the request becomes a failure Result. On success the response is
        // dropped and the value is null.
        runCatching {
            AppApiManager.appEntApi.requestVerifyCode(telToken, chkTelParams, mobile)
            null
        }
    }
}
