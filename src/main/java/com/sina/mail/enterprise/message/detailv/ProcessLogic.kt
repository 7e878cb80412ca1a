/*
 * Turns any message load key into a Uuid key and loads that mail; a Uuid key with a list filter
 * also keeps mailItemsFlow fed with that filter's messages.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.lifecycle.lifecycleScope
import com.sina.mail.core.utils.FlowInitEmptyList
import com.sina.mail.enterprise.message.MessageLoadKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

internal suspend fun MessageDetailActivity.processLogic(messageLookup: MessageLoadKey) {

    val key = if (messageLookup is MessageLoadKey.Uuid){
        messageLookup
    } else {

        showProgressDialog(cancelable = true, tag = "convertKey")

        // On failure the convertKey dialog closes as failed, the error is shown for the key's
        // email, and the function returns before loadMail; on success the dialog closes as
        // succeeded.
        messageViewModel.convertMessageLoadKey(messageLookup).fold(
            onSuccess = { f ->  f },
            onFailure = { e ->
                showProgressWithDefaults("convertKey", false)
                showLoadError(messageLookup.email, e)
                return
            }
        ).also { showProgressWithDefaults("convertKey", true) }
    }

    // Only the original key's filter is read, so a converted key never sets mailItemsFlow; the
    // flow starts eagerly on the lifecycle scope with an empty initial list.
    loadMail(key)
    (messageLookup as? MessageLoadKey.Uuid)?.listFilter?.let { pager ->
        mailItemsFlow = messageViewModel.messageRepo.messagesFlow(pager.selection)
            .flowOn(Dispatchers.IO)
            .stateIn(this.lifecycleScope, SharingStarted.Eagerly, FlowInitEmptyList)

    }

}
