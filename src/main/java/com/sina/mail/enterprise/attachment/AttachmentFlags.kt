/*
 * Sums up attachments as a bit mask and returns 0 for an empty collection.
 */
package com.sina.mail.enterprise.attachment

import attachmodel.AttachmentItem

fun getAttachmentFlags(attModels: Collection<AttachmentItem>): Int {
    return attModels.takeIf {
        it.isNotEmpty()
    }?.let {
        // 1: has attachments, 4: some not downloaded, 8: some not collected
        var flags = 1
        // For example, one downloaded and one undownloaded attachment, both collected, give 1 or 4
        // = 5.
        it.forEach {
            if (!it.isDownloaded) flags = flags or 4
            if (!it.collected) flags = flags or 8
        }
        flags
    } ?: 0
}
