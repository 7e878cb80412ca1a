/*
 * Represents one mail account of this provider, connecting its stored Room row, its remote API
 * calls and its local settings store. Login, folder sync, sending and draft saving call
 * ENTApiManager and write the results to IxnoVikDb. The mutable entity is replaced under the
 * per-account lock whenever the password or server-side profile fields change. Folder sync and
 * logout both take the syncMutex key "syncFolders$email", so removing local data at logout never
 * overlaps a running folder sync. Outgoing drafts are validated first, then their attachments are
 * uploaded and their inline image references rewritten before the send or save request.
 */
package com.sina.mail.ixnovik

import androidx.annotation.WorkerThread
import androidx.room.withTransaction
import ch.qos.logback.core.spi.g_2
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.common.utils.KeyedMutexMap
import com.sina.mail.core.ApiJsonException
import com.sina.mail.core.AttBytesOverLimitException
import com.sina.mail.core.Attachment
import com.sina.mail.core.Identifiable
import com.sina.mail.core.LocalDraft
import com.sina.mail.core.MailCore
import com.sina.mail.core.PwdServerConfig
import com.sina.mail.core.SMAccount
import com.sina.mail.core.SMAccountSetting
import com.sina.mail.core.SMAddress
import com.sina.mail.core.SimpleAddress
import com.sina.mail.core.SimpleMsgException
import com.sina.mail.core.utils.DiffCallback
import com.sina.mail.core.utils.ListDiffer
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sina.mail.ixnovik.database.entity.toEntMessage
import com.sina.mail.ixnovik.rest.ENTApiManager
import com.sina.mail.ixnovik.utils.AttUploadHelper
import com.sina.mail.ixnovik.utils.FolderConfigHelper
import common.Deleted
import common.isValidEmail
import common.localPart
import app.database.entity2.Account
import app.database.entity2.FolderEntity
import java.util.Locale
import kotlin.concurrent.withLock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.mail.network.RequestTag.UrlTag
import okio.ByteString.Companion.encode
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import ixnovik.pojo.Folder

class ENTAccount(tAccount: Account) : SMAccount {

    internal val accountDao = IxnoVikDb.instance.accountDao
    private val folderDao = IxnoVikDb.instance.folderDao
    private val settingDao = IxnoVikDb.instance.messageDao

    private val uploadHelper = AttUploadHelper()

    /**
     * Obtained from the shared lockMap under a key built from the email, and used with withLock in
     * updateConfig and refreshAccountInfo so that reading, writing and reloading entity happen as
     * one step.
     */
    private val lock = lockMap.c("utajl${tAccount.email}")
    private val folderDiffCallback = FolderDiffCallback()

    override val name = tAccount.uuid
    override val email = tAccount.email
    private val username = email.substringBefore("@").lowercase(Locale.getDefault())
    private val domains = tAccount.domains

    /**
     * Each get builds a new flow, and every emission maps the account's folder rows to fresh
     * ENTFolder wrappers.
     */
    override val foldersFlow: Flow<List<ENTFolder>>
        get() = folderDao.observeByAccount(email).map {
            it.map { d -> ENTFolder(d) }
        }

    override val settings: Flow<SMAccountSetting>
        get() = ENTAccountSetting.createFlow(email, true)

    val allEmails by lazy {
        val set = mutableSetOf<String>()
        val local = email.localPart()
        set.addAll(domains.map { "$local@$it" })
        set
    }

    /**
     * Replaced only inside lock by reloading the row from the dao after an update, so it always
     * mirrors what was stored.
     */
    var entity: Account = tAccount; private set

    override val lastUpdate: Long = tAccount.sort

    @WorkerThread
    override fun buildEvent(setting: SMAccountSetting): SimpleAddress {
        return SMAccount.createAddress(this, setting)
    }

    /**
     * Only verifies the credentials. The call throws ApiJsonException when the login answer has an
     * empty token, and nothing is written locally.
     */
    override fun login(config: Identifiable) {
        require(config is PwdServerConfig) { "require PwdServerConfig" }
        require(config.key == email) { "email not match" }

        val userInfo = ENTApiManager.executeEntCall(ENTApiManager.entApi.loginCall(email, config.pwd)).data
        if (userInfo.token.isEmpty()) {
            throw ApiJsonException()
        }
    }

    override fun updateConfig(config: Identifiable) {
        val dao = accountDao

        require(config is PwdServerConfig) { "require PwdServerConfig" }
        require(config.key == email) { "email not match" }
        // The copy is compared with the current entity, so an unchanged password causes no
        // database write.
        lock.withLock {
            val newEntity = entity.copy(pwd = config.pwd)
            if (newEntity != entity) {
                dao.update(newEntity)
                entity = dao.getByEmail(email)!!
            }
        }
    }

    /**
     * The remote logout runs first, so if it throws, local data is kept and no Deleted event is
     * emitted. Local removal waits on the same syncMutex key that syncFolders holds.
     */
    override suspend fun logout() {
        withContext(MailCore.globalSyncScope.coroutineContext) {
            val currentTimeMillis = System.currentTimeMillis()
            val appKey = ENTApiManager.appKey
            val str = appKey + email + currentTimeMillis
            val charset = Charsets.UTF_8
            // HMAC-SHA1 signature of appKey + email + timestamp
            val sign = str.encode(charset).hmacSha1("YOUR_FM_HMAC_KEY".encode(charset)).hex()
            ENTApiManager.fmApi.logout(email, currentTimeMillis, appKey, sign)
            val syncLockName = "syncFolders$email"
            syncMutex.lock(syncLockName)
            try {
                removeAccountData()
            } finally {
                syncMutex.unlock(syncLockName)
            }
            MailCore.accountEventRepo.events.tryEmit(Deleted(email))
        }
    }

    /**
     * Returns early when the stored nickname already matches. Otherwise the remote setting is
     * updated before the local store, so a failed request leaves the local value unchanged.
     */
    override suspend fun updateNickname(nickname: String) {
        if (getSetting().name == nickname) return
        ENTApiManager.entApi.updateSetting(accessToken, UrlTag(email), nickname)
        DSUtil.setNoThrow(
            MailCore.application,
            ENTAccountSetting.settingsStoreName(email),
            ENTAccountSetting.nicknameKey,
            nickname
        )
    }

    override suspend fun getSetting(): SMAccountSetting {
        return ENTAccountSetting.createFlow(email, false).first()
    }

    override suspend fun getSettingNoThrow(): Result<SMAccountSetting> {
        return kotlin.runCatching { getSetting() }
    }

    /**
     * Blocks the calling thread until the first setting is read. Any exception is captured in the
     * Result instead of thrown.
     */
    override fun getSettingSync(): Result<SMAccountSetting> {
        return kotlin.runCatching {
            runBlocking {
                getSetting()
            }
        }
    }

    val serverConfig
        get() = PwdServerConfig(email, entity.pwd)

    /**
     * Saves the fetched user locally before returning it. Failures are logged with the email and
     * rethrown to the caller.
     */
    override suspend fun refreshRemoteSetting(): SMAccountSetting {
        return withContext(MailCore.globalSyncScope.coroutineContext) {
            try {
                val p = ENTApiManager.entApi.getSetting(accessToken, UrlTag(email)).data
                val user = p.toUser(email)
                user.localSave()
                user
            } catch (t: Throwable) {
                SMLog.defaultLog.errorWithThrowable("$email refresh setting failed", t)
                throw t
            }
        }
    }

    // Stored ENT token of this account
    val token
        get() = DSUtil.getSync(MailCore.application, "ent_token_$email", ENTAuthorizer.tokenKey) as String

    val accessToken get() = ENTAuthorizer.instance.getToken(email)

    /**
     * Returns at once if another call for this email holds refreshLock, so concurrent refreshes
     * are skipped rather than queued.
     */
    @WorkerThread
    fun refreshAccountInfo() {
        val dao = accountDao
        val lock = lock
        val email = email

        val refreshLock = lockMap.c("refreshAccountInfo$email")
        if (!refreshLock.tryLock()) return
        try {
            val loginResponse =
                ENTApiManager.executeEntCall(ENTApiManager.entApi.loginCall(email, entity.pwd)).data

            lock.withLock {
                // Null fields in the login answer fall back to empty strings, an empty list or 0,
                // so a partial answer clears those values instead of keeping the old ones.
                val newEntity = entity.copy(
                    chatId = loginResponse.chatId ?: "",
                    domains = loginResponse.domains ?: emptyList(),
                    office = loginResponse.office ?: "",
                    realName = loginResponse.realname ?: "",
                    enterpriseId = loginResponse.enterpriseId ?: 0L
                )
                if (newEntity != entity) {
                    dao.update(newEntity)
                    entity = dao.getByEmail(email)!!
                }
            }
        } finally {
            refreshLock.unlock()
        }
    }

    fun buildFolders(): ArrayList<ENTFolder> {
        return ArrayList(folderDao.getByAccount(email).map { ENTFolder(it) })
    }

    /**
     * Preset configs keyed by fid decide type and sort. Without one, sort starts at 1000 − fid and
     * drops 200 for each of the pop, sys and user flags. For fid 5 with pop and user set, that
     * gives 995 − 200 − 200 = 595. A null pkey or uuid means a new row, and a fresh token is
     * generated for the uuid.
     */
    fun toFolderEntity(folder: Folder, pkey: Long?, uuid: String?): FolderEntity {
        val config = FolderConfigHelper.configs[folder.fid]
        val sort: Int
        val type: String
        if (config != null) {
            type = config.type
            sort = config.sort
        } else {
            // folders without a preset config are ordered by id, flagged ones further down
            var order = 1000 - folder.fid
            if (folder.flags?.pop == true) {
                order -= 200
            }
            if (folder.flags?.sys == true) {
                order -= 200
            }
            sort = if (folder.flags?.user == true) order - 200 else order
            type = "other"
        }
        return FolderEntity(
            pkey,
            uuid ?: MailCore.generateToken(),
            email,
            folder.fid,
            folder.fname ?: "",
            folder.imapPath ?: "",
            type,
            sort,
            folder.msgCount ?: 0,
            folder.unreadMsgCount ?: 0
        )
    }

    /**
     * Returns null instead of an empty string for an empty list. This lets the send path reject a
     * missing "to" and pass absent cc/bcc as null.
     */
    private fun buildAddressParam(list: List<SMAddress>): String? {
        if (list.isEmpty()) return null

        return list.joinToString(",") { formatAddress(it) }
    }

    /**
     * Folders are matched by their numeric id. Only the name, imapPath and unread count count as a
     * change, so a difference in msgCount alone leaves the row untouched.
     */
    class FolderDiffCallback : DiffCallback<FolderEntity, Folder> {
        override fun leftKey(left: FolderEntity) = left.folderId.toString()

        override fun rightKey(right: Folder) = right.fid.toString()

        override fun isContentChanged(left: FolderEntity, right: Folder) =
            !(left.name == (right.fname ?: "")
                    && left.imapPath == right.imapPath
                    && left.unreadCount == right.unreadMsgCount)

    }

    override suspend fun syncFolders() {
        withContext(MailCore.globalSyncScope.coroutineContext) {
            val lockName = "syncFolders$email"
            syncMutex.lock(lockName)
            try {
                val remoteFolders =
                    ENTApiManager.entApi.listFolders(accessToken, UrlTag(email), 1).data.folders ?: throw ApiJsonException()
                // Compares the stored rows (left) with the server list (right). Removed folders
                // have their caches reset. Added ones are inserted in one transaction, and changed
                // ones are rewritten in another, keeping the old pkey and uuid.
                val diffResult =
                    ListDiffer.diff(folderDao.getByAccount(email), remoteFolders, folderDiffCallback)
                if (!diffResult.removed.isNullOrEmpty()) {
                    diffResult.removed?.map { ENTFolder(it) }?.forEach {
                        it.resetCache()
                    }
                }
                if (!diffResult.added.isNullOrEmpty()) {
                    IxnoVikDb.instance.withTransaction {
                        diffResult.added?.forEach {
                            folderDao.insert(toFolderEntity(it, null, null))
                        }
                    }
                }
                if (!diffResult.changed.isNullOrEmpty()) {
                    IxnoVikDb.instance.withTransaction {
                        diffResult.changed?.forEach {
                            val new = it.second
                            val old = it.first
                            folderDao.update(toFolderEntity(new, old.pkey, old.uuid))
                        }
                    }

                }

            } catch (e: Throwable) {
                SMLog.defaultLog.errorWithThrowable("$email syncFolders failed", e)
                throw e
            } finally {
                syncMutex.unlock(lockName)
            }
        }
    }

    /**
     * The draft must belong to this account. When checkTo is set, at least one "to" address must
     * pass isValidEmail. The summed sizes of all attachments must not exceed ATTACHMENT_LIMIT.
     */
    private fun checkDraft(draft: LocalDraft, checkTo: Boolean) {
        if (draft.meta.account != email) {
            throw IllegalArgumentException("draft.meta.account ${draft.meta.account} not match FMAccount.email $email")
        }

        if (checkTo) {
            if (draft.meta.recipient.to.none { it.email.isValidEmail() }) {
                throw SimpleMsgException("no valid to")
            }
        }
        val large = draft.attachments.sumOf { it.size }

        if (large > ATTACHMENT_LIMIT) {
            throw AttBytesOverLimitException(ATTACHMENT_LIMIT)
        }

    }

    suspend fun send(draft: LocalDraft) {
        checkDraft(draft, true)
        val doc = Jsoup.parse(draft.body)

        val existsAtts = mutableListOf<Attachment>()
        val localAtts = mutableListOf<Attachment>()

        // Attachments with isDownloaded set are uploaded separately from local ones, because only
        // their ids are used to rewrite inline image references.
        draft.attachments.forEach {
            if (it.isDownloaded) {
                existsAtts.add(it)
            } else {
                localAtts.add(it)
            }
        }
        val useInlineName = uploadHelper.upload(this, UrlTag(email), existsAtts) ?: ""
        val localName = uploadHelper.upload(this, UrlTag(email), localAtts) ?: ""

        // Uploaded ids are joined with the inline ones first. "x" and "" give "x", "x" and "y"
        // give "x,y", and two empty results give null.
        val allAtts = if (useInlineName.isEmpty()) {
            if (localName.isEmpty()) null else localName
        } else {
            if (localName.isEmpty()) {
                useInlineName
            } else {
                "$useInlineName,$localName"
            }
        }
        val content = if (existsAtts.isEmpty()) {
            draft.body
        } else {
            replaceInlineImages(doc, draft.body, useInlineName, existsAtts)
        }

        val meta = draft.meta
        val linked = settingDao.getByUuid(meta.linkedMessageUuid)

        // A link of 2 yields only forwardId and a link of 1 yields only answerId. Any other value
        // leaves both null.
        val forwardId = linked?.messageId.takeIf { meta.link == 2 }
        val answerId = linked?.messageId.takeIf { meta.link == 1 }

        val remoteDraft = if (meta.remoteDraftUuid.isNotEmpty()) {
            settingDao.getByUuid(meta.remoteDraftUuid)?.toEntMessage()
        } else null


        ENTApiManager.entApi.sendMessage(
            token = accessToken,
            refreshTokenOkTag = UrlTag(email),
            from = formatAddress(meta.from),
            to = buildAddressParam(meta.recipient.to)
                ?: throw IllegalArgumentException("empty to"),
            cc = buildAddressParam(meta.recipient.cc),
            bcc = buildAddressParam(meta.recipient.bcc),
            separately = meta.separately,
            subject = meta.subject,
            body = content,
            attIds = allAtts,
            draftMid = remoteDraft?.entity?.messageId,
            saveToSentFolder = true,
            replayMid = answerId,
            forwardMid = forwardId
        )
        // After a successful send, the cached copy of the remote draft this message replaced is
        // cleared.
        remoteDraft?.clearCache()
    }

    /**
     * Follows the same upload and rewrite steps as send, but skips the recipient check and passes
     * a null "to" through, so drafts without recipients can be stored.
     */
    suspend fun saveDraftToRemote(draft: LocalDraft) {
        checkDraft(draft, false)
        val doc = Jsoup.parse(draft.body)

        val existsAtts = mutableListOf<Attachment>()
        val localAtts = mutableListOf<Attachment>()

        draft.attachments.forEach {
            if (it.isDownloaded) {
                existsAtts.add(it)
            } else {
                localAtts.add(it)
            }
        }
        val useInlineName = uploadHelper.upload(this, UrlTag(email), existsAtts) ?: ""
        val localName = uploadHelper.upload(this, UrlTag(email), localAtts) ?: ""

        val allAtts = if (useInlineName.isEmpty()) {
            if (localName.isEmpty()) null else localName
        } else {
            if (localName.isEmpty()) {
                useInlineName
            } else {
                "$useInlineName,$localName"
            }
        }
        val content = if (existsAtts.isEmpty()) {
            draft.body
        } else {
            replaceInlineImages(doc, draft.body, useInlineName, existsAtts)
        }

        val meta = draft.meta
        val remoteDraft = if (meta.remoteDraftUuid.isNotEmpty()) {
            settingDao.getByUuid(meta.remoteDraftUuid)?.toEntMessage()
        } else null

        ENTApiManager.entApi.saveMessage(
            token = accessToken,
            refreshTokenOkTag = UrlTag(email),
            from = formatAddress(meta.from),
            to = buildAddressParam(meta.recipient.to),
            cc = buildAddressParam(meta.recipient.cc),
            bcc = buildAddressParam(meta.recipient.bcc),
            separately = meta.separately,
            subject = meta.subject,
            body = content,
            attIds = allAtts,
            draftMid = remoteDraft?.entity?.messageId,
            timedSend = null
        )
        remoteDraft?.clearCache()
    }

    /**
     * Identity rests entirely on entity. Because updateConfig and refreshAccountInfo replace
     * entity, the hash of an instance changes after those calls.
     */
    override fun hashCode(): Int {
        return entity.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ENTAccount

        if (entity != other.entity) return false

        return true
    }

    /**
     * Equality and hash cover all seven constructor fields, so any field added here must be added
     * to both methods.
     */
    class Meta(
        override val email: String,
        val password: String,
        val enterpriseId: Long,
        val domains: List<String>,
        val nickname: String,
        val signature: String,
        val avatar: String
    ) : SMAccount.EmailAddressable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Meta

            if (email != other.email) return false
            if (password != other.password) return false
            if (enterpriseId != other.enterpriseId) return false
            if (domains != other.domains) return false
            if (nickname != other.nickname) return false
            if (signature != other.signature) return false
            if (avatar != other.avatar) return false

            return true
        }

        override fun hashCode(): Int {
            var result = email.hashCode()
            result = 31 * result + password.hashCode()
            result = 31 * result + enterpriseId.hashCode()
            result = 31 * result + domains.hashCode()
            result = 31 * result + nickname.hashCode()
            result = 31 * result + signature.hashCode()
            result = 31 * result + avatar.hashCode()
            return result
        }
    }

    companion object {
        /**
         * The limit on the summed attachment sizes checked in checkDraft, equal to 100 × 1024 ×
         * 1024.
         */
        private const val ATTACHMENT_LIMIT = 104857600L

        private val lockMap = g_2<String>(2)
        private val syncMutex = KeyedMutexMap()

        /**
         * Only rewrites when there is exactly one uploaded id per existing attachment, matched by
         * position. An img whose src is "cid:" plus the attachment's attUuid or url gets "cid:"
         * plus the id at the same index. In every other case, the original content is returned
         * unchanged. The result is the body's inner HTML, taken from the parsed doc.
         */
        private fun replaceInlineImages(
            doc: Document,
            content: String,
            uuidString: String?,
            existsAtts: List<Attachment>
        ): String {
            if (uuidString.isNullOrEmpty()) return content
            val uuids = uuidString.split(",")
            if (uuids.size != existsAtts.size) return content
            val images = doc.select("img")
            if (images.isEmpty()) return content

            images.forEach {
                val src = it.attr("src")
                existsAtts.forEachIndexed { index, entity ->
                    if (src == "cid:${entity.attUuid}" || src == "cid:${entity.url}") {
                        it.attr("src", "cid:${uuids[index]}")
                    }
                }
            }
            return doc.body().toString().substringAfter("<body>").substringBefore("</body>")
        }

        /**
         * Produces the form "Name"<address>, with the display name always quoted.
         */
        private fun formatAddress(address: SMAddress): String {
            return "\"${address.name}\"<${address.email}>"

        }
    }

    /**
     * Does nothing if no account row exists. Folder caches are reset and the account row is
     * deleted in one transaction, then local drafts are removed before the best-effort cleanup
     * below.
     */
    internal fun removeAccountData() {
        val email = email
        val syncLock = lockMap.c("syncFolders$email")

        syncLock.withLock {
            val account = accountDao.getByEmail(email) ?: return
            val folders = buildFolders()
            IxnoVikDb.instance.runInTransaction {
                folders.forEach {
                    it.resetCache()
                }
                accountDao.delete(account)
            }
            MailCore.localDraftRepo.removeByAccount(email)

            // failures while clearing the remaining local data are ignored
            try {
                ENTAccountSetting.deleteSettingNoSuspend(email)
                DSUtil.removeSync(MailCore.application, "ent_token_$email", ENTAuthorizer.tokenKey)
                IxnoVikDb.instance.messageDao.deleteByEmail(email)
            } catch (e: Throwable) {
            }
        }
    }

}
