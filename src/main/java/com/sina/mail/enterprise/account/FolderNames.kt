/*
 * Gives an AttachmentHandle a display name: a mimeType of inbox, sent, drafts, trash or junk maps
 * to the matching localized folder string from the app instance, and any other value returns name
 * unchanged.
 */
package com.sina.mail.enterprise.account

import com.sina.mail.core.AttachmentHandle
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R

fun AttachmentHandle.folderDisplayName(): String {
    return when (mimeType) {
        "inbox" -> ENTApp.getInstance().getString(R.string.folder_name_inbox)
        "sent" -> ENTApp.getInstance().getString(R.string.folder_name_sent)
        "drafts" -> ENTApp.getInstance().getString(R.string.folder_name_drafts)
        "trash" -> ENTApp.getInstance().getString(R.string.folder_name_trash)
        "junk" -> ENTApp.getInstance().getString(R.string.folder_name_junk)
        else -> name
    }
}
