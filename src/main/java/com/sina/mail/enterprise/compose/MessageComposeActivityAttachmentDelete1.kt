/*
 * Removes one local draft attachment by passing its draftAtt to the compose activity's view model.
 */
package com.sina.mail.enterprise.compose

internal class MessageComposeActivityAttachmentDelete1(
    private val activity: MessageComposeActivity,
    private val attItem: AttCardViewHolder.LocalDraftAttItem
) {
    suspend fun invoke() {
        activity.messageComposeViewModel.removeAtt(attItem.draftAtt)
    }
}
