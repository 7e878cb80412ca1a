package com.sina.mail.enterprise.account

import com.sina.mail.core.AttachmentHandle
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R

fun AttachmentHandle.folderDisplayName(): String {
    return when (type) {
        "inbox" -> ENTApp.INSTANCE.getString(R.string.folder_name_inbox)
        "sent" -> ENTApp.INSTANCE.getString(R.string.folder_name_sent)
        "drafts" -> ENTApp.INSTANCE.getString(R.string.folder_name_drafts)
        "trash" -> ENTApp.INSTANCE.getString(R.string.folder_name_trash)
        "junk" -> ENTApp.INSTANCE.getString(R.string.folder_name_junk)
        else -> name
    }
}
