/*
 * Describes an attachment of a message or a local draft. It can become a draft Attachment for a
 * given draft uuid. getFile, which can copy first when asked, may return null.
 */
package com.sina.mail.core

import java.io.File

interface SMAttachment {

    val uuid: String

    val entityUuid: SMEntityUuid

    val name: String
    val mimeType: String
    val fileLength: Long
    val size: Long
    val filename: String
    val contentType: String
    val contentId: String
    val sha1: String
    val isInline: Boolean
    val isNeedPickCode: Boolean
    val localDraftUuid: String
    val messageUuid: String
    val messageDate: Long

    fun toDraftAttachment(draftUuid: String): Attachment

    fun getFile(copyIfNeeded: Boolean): File?
    fun cancelCopy()

}
