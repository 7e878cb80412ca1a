package com.sina.mail.core.repo

import com.sina.mail.ixnovik.ENTMessage

interface EntMessageRepo : MessageRepo {
    /**
     * The message with this IMAP uid in the account's folder at folderPath, or null.
     */
    fun findMessage(uid: Long, email: String, folderPath: String): ENTMessage?
}
