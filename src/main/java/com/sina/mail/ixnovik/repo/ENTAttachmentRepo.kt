/*
 * Serves stored attachments from the DAO of the IxnoVikDb singleton, several of them as Flows.
 * Each search method picks one of two DAO queries: an empty keyword selects the unfiltered query
 * and any other keyword the filtered one. Results are mapped from database entities into core
 * attachment models. Lookups by uuid return plain values rather than Flows.
 */
package com.sina.mail.ixnovik.repo

import util.CommonUtils
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.SMEntityUuid
import com.sina.mail.core.repo.AttachmentRepo
import com.sina.mail.ixnovik.ENTFileDownloader
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sina.mail.ixnovik.database.entity.ATTACHMENT_LIST_DB_SM_MAPPER
import com.sina.mail.ixnovik.database.entity.toSmAttachment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ENTAttachmentRepo: AttachmentRepo {

    private val logger by lazy { SMLog("FMAttRepo") }
    /**
     * Taken from the IxnoVikDb singleton once per repo instance and shared by every query here.
     */
    private val attachmentDao = IxnoVikDb.instance.attachmentDao

    /**
     * An empty keyword returns every attachment. For example, "" uses observeAll, while "pdf" goes
     * to observeByKeyWord. The mapper runs on each emitted list inside the Flow.
     */
    override fun observeFolders(keyword: String): Flow<List<ENTFileDownloader>> {
        return if (keyword.isEmpty())
            attachmentDao.observeAll().map { ATTACHMENT_LIST_DB_SM_MAPPER(it) }
        else attachmentDao.observeByKeyWord(keyword).map { ATTACHMENT_LIST_DB_SM_MAPPER(it) }
    }

    override fun searchByAccount(accountEmail: String, keyword: String): Flow<List<SMAttachment>> {

        return if(keyword.isEmpty())
            attachmentDao.observeByAccount(accountEmail).map { ATTACHMENT_LIST_DB_SM_MAPPER(it) }
        else
            attachmentDao.observeByAccountAndKeyWord(accountEmail, keyword).map { ATTACHMENT_LIST_DB_SM_MAPPER(it) }
    }

    /**
     * The account email is passed to both queries, so a contact's attachments are always scoped to
     * one account.
     */
    override fun searchByContact(accountEmail: String, contactEmail: String, keyword: String): Flow<List<SMAttachment>> {
        return if(keyword.isEmpty())
            attachmentDao.observeByContact(accountEmail, contactEmail).map { ATTACHMENT_LIST_DB_SM_MAPPER(it) }
        else
            attachmentDao.observeByContactAndKeyWord(accountEmail, contactEmail, keyword).map { ATTACHMENT_LIST_DB_SM_MAPPER(it) }
    }

    /**
     * The lookup is by uuid alone, and an absent row yields null.
     */
    override fun getAttachment(accountEmail: String, attUuid: String): SMAttachment? {
        return attachmentDao.getByUuid(attUuid)?.toSmAttachment()
    }

    /**
     * The uuid strings of each sub-list are copied into an ArrayList for getByUuids, and every
     * entity is converted to an SMAttachment.
     */
    override fun getAttachments(uuids: List<SMEntityUuid>): List<ENTFileDownloader> {
        // Loads the attachments sub-list by sub-list
        return CommonUtils.chunkedQuery(uuids) { subUuids -> attachmentDao.getByUuids(ArrayList(subUuids.map { it.uuid })).map { it.toSmAttachment() } }
    }
    override fun getAttachmentUuids(accountEmail: String, messageUuid: String) = attachmentDao.observeUuidsByMessage(messageUuid)

    /**
     * The outer map acts on each result of observeByMessage, and the inner map converts every
     * entity in that list.
     */
    override fun getMessageAttachments(accountEmail: String, messageUuid: String) = attachmentDao.observeByMessage(messageUuid).map{ it.map { it.toSmAttachment() } }

}
