package com.sina.mail.core.repo

import com.sina.mail.core.SMAttachment
import com.sina.mail.core.SMEntityUuid
import kotlinx.coroutines.flow.Flow

/**
 * Attachments of received mail. observeFolders (from FolderRepo) gives every attachment whose file
 * name holds the keyword ("" for all).
 */
interface AttachmentRepo : FolderRepo {

    fun searchByAccount(accountEmail: String, keyword: String): Flow<List<SMAttachment>>

    fun searchByContact(accountEmail: String, contactEmail: String, keyword: String): Flow<List<SMAttachment>>

    fun getAttachment(accountEmail: String, attUuid: String): SMAttachment?

    fun getAttachments(uuids: List<SMEntityUuid>): List<SMAttachment>

    fun getAttachmentUuids(accountEmail: String, messageUuid: String): Flow<List<String>>

    fun getMessageAttachments(accountEmail: String, messageUuid: String): Flow<List<SMAttachment>>
}
