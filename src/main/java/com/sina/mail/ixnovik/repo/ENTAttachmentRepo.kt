package com.sina.mail.ixnovik.repo

import util.CommonUtils
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.SMEntityUuid
import com.sina.mail.core.repo.FolderRepo
import com.sina.mail.ixnovik.ENTFileDownloader
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sina.mail.ixnovik.database.entity.attachmentListMapper
import com.sina.mail.ixnovik.database.entity.toSmAttachment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ENTAttachmentRepo: FolderRepo {

    private val logger by lazy { SMLog("FMAttRepo") }
    /**
     * Taken from the IxnoVikDb singleton once per repo instance and shared by every query here.
     */
    private val attachmentDao = IxnoVikDb.getInstance().attachmentDao

    override fun allAttachmentsFlow(keyword: String): Flow<List<ENTFileDownloader>> {
        // An empty keyword selects the unfiltered query. Any other keyword, whitespace included,
        // goes to the keyword query.
        return if (keyword.isEmpty())
            attachmentDao.observeAll().map { attachmentListMapper(it) }
        else attachmentDao.observeByKeyWord(keyword).map { attachmentListMapper(it) }
    }

    fun attachmentsByAccountFlow(accountEmail: String, keyword: String): Flow<List<SMAttachment>> {

        // Same empty-keyword rule as allAttachmentsFlow, limited to one account.
        return if(keyword.isEmpty())
            attachmentDao.observeByAccount(accountEmail).map { attachmentListMapper(it) }
        else
            attachmentDao.observeByAccountAndKeyWord(accountEmail, keyword).map { attachmentListMapper(it) }
    }

    fun attachmentsByContactFlow(accountEmail: String, contactEmail: String, keyword: String): Flow<List<SMAttachment>> {
        // Same empty-keyword rule, limited to one account and contact.
        return if(keyword.isEmpty())
            attachmentDao.observeByContact(accountEmail, contactEmail).map { attachmentListMapper(it) }
        else
            attachmentDao.observeByContactAndKeyWord(accountEmail, contactEmail, keyword).map { attachmentListMapper(it) }
    }

    fun getAttachment(accountEmail: String, attUuid: String): SMAttachment? {
        // Looks up by uuid alone and yields null when no row matches.
        return attachmentDao.getByUuid(attUuid)?.toSmAttachment()
    }

    fun loadAttByEntityUuids(uuids: List<SMEntityUuid>): List<ENTFileDownloader> {
        // Loads the attachments sub-list by sub-list
        return CommonUtils.mapInChunks(uuids) { subUuids -> attachmentDao.getByUuids(subUuids.map { it.uuid }).map { it.toSmAttachment() } }
    }
    fun getMessageAttachmentUuids(accountEmail: String, messageUuid: String) = attachmentDao.observeUuidsByMessage(messageUuid)

    /**
     * Every emission maps the message's whole row list to SMAttachment again.
     */
    fun messageAttachmentsFlow(accountEmail: String, messageUuid: String) = attachmentDao.observeByMessage(messageUuid).map{ it.map { it.toSmAttachment() } }

}
