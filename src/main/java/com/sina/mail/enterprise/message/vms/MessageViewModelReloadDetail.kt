/*
 * Refreshes a message from the server and then fetches its details, returning success, or a
 * failure holding the error unwrapped by GlobalErrorHandler.
 */
package com.sina.mail.enterprise.message.vms

import com.sina.mail.core.TransferTask
import com.sina.mail.enterprise.GlobalErrorHandler

internal suspend fun reloadDetailResult(message: TransferTask): Result<Unit> {
    return try {
        message.refreshFromServer()
        message.fetchDetails()
        Result.success(Unit)
    } catch (e: Throwable) {
        Result.failure(GlobalErrorHandler.unwrapError(e))
    }
}
