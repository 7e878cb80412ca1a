/*
 * Passes the picked media files and the isOriginal flag to the compose helper for the activity's
 * current draft.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.common.entity.MediaFile

internal class AttachmentPickHandler(private val activity: MessageComposeActivity): (List<MediaFile>, Boolean) -> Unit {

    override fun invoke(items: List<MediaFile>, isOriginal: Boolean) {
        activity.messageComposeHelper.doPickMedia(activity.draftUuid, items, isOriginal)
    }

}
