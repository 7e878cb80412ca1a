package com.sina.mail.core.repo

import com.sina.mail.ixnovik.ENTMessage

interface EntMessageRepo : MessageRepo {
    /**
     * The return type is nullable, so callers must handle a null result.
     */
    fun findMessage(rowId: Long, uuid: String, folderId: String): ENTMessage?
}
