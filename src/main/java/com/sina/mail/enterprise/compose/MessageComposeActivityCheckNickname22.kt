/*
 * Dialog handler that completes the nickname prompt with the nickname fixed at construction rather
 * than the typed text. It first disables the account's empty-nickname alert and then dismisses the
 * dialog.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.enterprise.common.PreferenceManager
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class MessageComposeActivityCheckNickname22(
    private val accountEmail: String,
    private val cont: CancellableContinuation<String?>,
    private val nickname: String
) :
    (BaseAlertDialog) -> Unit {
    override fun invoke(d: BaseAlertDialog) {
        PreferenceManager.setAccountBoolean(accountEmail, PreferenceManager.emptyNickNameAlertKey, false)
        if (cont.isActive) {
            cont.resume(nickname)
        }
        d.dismiss()
    }
}
