/*
 * Keeps an account's signatures in the local IxnoVikDb in step with the remote ENT API. syncRemote
 * fetches the ent, user and weibo groups and flattens them into one TextItem list. It diffs that
 * list against the stored rows with SignatureDiffCallback and applies the diff through
 * SignatureSyncTask in a transaction, while per-account locks stop two syncs of one account from
 * overlapping. The edit methods call the remote API first and change the local rows and the
 * separate default-signature record only after that call returns, so if executeEntCall throws, the
 * database is left as it was.
 */
package com.sina.mail.ixnovik.repo

import app.mail.network.RequestTag
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.ApiJsonException
import com.sina.mail.core.MailContent
import com.sina.mail.core.MailCore
import com.sina.mail.core.repo.SignatureRepo
import com.sina.mail.core.utils.DiffCallback
import com.sina.mail.core.utils.HtmlCleaner
import com.sina.mail.core.utils.ListDiffer
import com.sina.mail.ixnovik.ENTApiException
import com.sina.mail.ixnovik.ENTAuthorizer
import com.sina.mail.ixnovik.ENTSignature
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sina.mail.ixnovik.database.entity.signatureMapper
import com.sina.mail.ixnovik.rest.ENTApiManager
import com.sina.mail.ixnovik.utils.KeyedLocks
import app.database.entity2.Signature
import app.database.entity2.SignatureDef
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ixnovik.pojo.TextItem
import java.util.concurrent.locks.ReentrantLock

class ENTSignatureRepo : SignatureRepo {

    val dao = IxnoVikDb.getInstance().signatureDao

    val diffCallback = SignatureDiffCallback()

    /**
     * Emits only when the stored list actually changes, then maps every row to MailContent through
     * signatureMapper.
     */
    fun signaturesFlow(account: String): Flow<List<MailContent>> =
        dao.observeByAccount(account)
            .distinctUntilChanged()
            .map{ list-> list.map { signatureMapper(it) } }

    fun getDefaultSignature(accountEmail: String): MailContent? {
        val sig = dao.getDefaultByAccount(accountEmail)
        // A row found by getDefaultByAccount is wrapped with the default flag set to true.
        return sig?.let { ENTSignature(sig, true) }
    }

    fun getSignature(accountEmail: String, sigUuid: String): MailContent? {
        val sig = dao.getWithDefault(sigUuid)
        return sig?.let { signatureMapper(it) }
    }

    /**
     * Fire-and-forget sync on the global sync scope. ENTApiException is swallowed without logging,
     * other throwables are logged, and nothing is rethrown to the caller.
     */
    fun syncRemoteAsync(accountEmail: String) {
        MailCore.globalSyncScope.launch {
            try {
                syncRemote(accountEmail)
            } catch (e: Throwable) {
                if(e !is ENTApiException) {
                    SMLog.defaultLog.errorFromThrowable(e)
                }
            }
        }
    }

    fun syncRemote(accountEmail: String) {
        // one sync per account at a time; skip if one is already running
        val locks = EntUtilsHolder.utils
        // The lock map is changed only while holding the holder's monitor. The entry's refCount is
        // raised before tryLock, so every path that follows must give that reference back.
        val lock: ReentrantLock = synchronized(locks) {
            val entry = locks.locks.getOrPut(accountEmail) { KeyedLocks.LockEntry() }
            entry.refCount += 1L
            entry.lock
        }
        // tryLock does not wait. If another sync of this account holds the lock, this call gives
        // back its reference and returns without syncing.
        val locked = lock.tryLock()
        if (!locked) {
            locks.release(accountEmail)
        }
        if (!locked) {
            return
        }

        // Once the lock is held, this finally runs on every exit, including the early returns
        // below and any API exception.
        try {
            val token = ENTAuthorizer.instance.getToken(accountEmail)
            val suggestionGroups = ENTApiManager.executeEntCall(
                ENTApiManager.entApi.getSignature(
                    token,
                    RequestTag.UrlTag(accountEmail)
                )
            ).data

            val newList: MutableList<TextItem> = arrayListOf()

            // typeCode is the index inside the item's own group, not in the merged list. Two ent
            // items and one user item get 0, 1 and 0. Content also passes through htmlToText
            // before the diff.
            suggestionGroups.ent?.forEachIndexed { i, it->
                it.type = "ent"
                it.content = htmlToText(it.content)
                it.typeCode = i
                newList.add(it)
            }

            suggestionGroups.user?.forEachIndexed { i, it->
                it.type = "user"
                it.content = htmlToText(it.content)
                it.typeCode = i
                newList.add(it)
            }

            suggestionGroups.weibo?.forEachIndexed { i, it->
                it.type = "weibo"
                it.content = htmlToText(it.content)
                it.typeCode = i
                newList.add(it)
            }


            // clear all
            if(newList.isEmpty()) {
                // An empty remote response removes both the default record and every stored
                // signature of the account, in one transaction.
                IxnoVikDb.getInstance().runInTransaction {
                    dao.deleteDefaultByAccount(accountEmail)
                    dao.deleteAllByAccount(accountEmail)
                }

                return
            }

            val oldList = dao.getListByAccount(accountEmail)
            // Stored rows and remote items are matched by Signature.sid and TextItem.id through
            // the callbacks below.
            val diffList = ListDiffer.diff(oldList, newList, diffCallback)

            // When nothing was removed, added or changed, no transaction is opened.
            if(diffList.removed.isNullOrEmpty()
                && diffList.added.isNullOrEmpty()
                && diffList.changed.isNullOrEmpty()) {
                return
            }

            IxnoVikDb.getInstance().runInTransaction (
                SignatureSyncTask(
                    diffList,
                    suggestionGroups,
                    this,
                    accountEmail
                )
            )
        } finally {
            EntUtilsHolder.utils.unlock(accountEmail)
        }
    }

    /**
     * A matched pair counts as changed if the title, the content (remote null compared as
     * contentOrEmpty), sort against typeCode, or type differs. So moving an item within its group
     * on the server marks it changed.
     */
    class SignatureDiffCallback : DiffCallback<Signature, TextItem> {
        // true when the remote item differs from the stored one
        override fun isContentChanged(left: Signature, right: TextItem): Boolean =
            !(left.title == right.title
                    && left.content == right.contentOrEmpty
                    && left.sort == right.typeCode
                    && left.type == right.type)

        override fun leftKey(left: Signature): String = left.sid

        override fun rightKey(right: TextItem): String = right.id
    }

    /**
     * Null or empty input is returned unchanged. Otherwise the result is the inner markup of the
     * cleaned document's body, or null when cleanHtml yields null.
     */
    fun htmlToText(html: String?) : String? {
        if(html.isNullOrEmpty()) {
            return html
        }

        return HtmlCleaner.cleanHtml(html)?.let { it.body().html() }
    }

    fun setDefaultSignature(
        accountEmail: String,
        sigUuid: String,
        default: Boolean
    ) {
        val sig = dao.getByUuid(sigUuid) ?: error("no signature data")

        val account = sig.account
        val currentDefault = dao.getDefaultSidByAccount(account)
        // This parses as (currentDefault == sig.sid) == default. It returns early when the
        // signature's default state already matches the request: a current default with
        // default=true gives true == true.
        if (currentDefault == sig.sid == default) {
            return
        }

        ENTApiManager.executeEntCall(ENTApiManager.entApi.setDefaultSignature(
            ENTAuthorizer.instance.getToken(account),
            RequestTag.UrlTag(account),
            sig.sid,
            default
        ))

        // true stores this sid as the account's default record; false deletes the account's
        // default record whichever sid it holds.
        when {
            default -> {
                dao.insertDefault(
                    SignatureDef(
                        account,
                        sig.sid
                    )
                )
            }
            else -> dao.deleteDefaultByAccount(account)
        }
    }

    override fun delete(accountEmail: String, sigUuid: String) {
        if(sigUuid.isEmpty()) {
            throw IllegalArgumentException("empty uuid")
        }

        // The API call and the row use the account stored on the signature, while the default
        // check further down uses the accountEmail argument.
        val sig = dao.getByUuid(sigUuid) ?: error("no signature data")

        val account = sig.account
        ENTApiManager.executeEntCall(ENTApiManager.entApi.deleteSignature(
            ENTAuthorizer.instance.getToken(account),
            RequestTag.UrlTag(account),
            sig.sid
        ))

        dao.delete(sig)

        val defSid = dao.getDefaultSidByAccount(accountEmail)

        // The default record is cleared only when it pointed at the deleted sid.
        if(defSid == sig.sid) {
            dao.deleteDefaultByAccount(accountEmail)
        }
    }

    /**
     * editor.body is read as the signature uuid, and editor.isHtml as the requested default state,
     * compared with the stored isDefault.
     */
    override fun update(editor: MailContent.MailContentEditor): ENTSignature {
        val uuid = editor.body

        if(uuid.isNullOrEmpty()) {
            throw IllegalArgumentException("empty uuid or account")
        }

        val sigWithDef = dao.getWithDefault(uuid) ?: error("no entity")
        val sig = sigWithDef.signature

        // True when the title or the content differs from the stored row.
        val needUpdate = !sig.let {
            it.title == editor.title && it.content == editor.content
        }

        val account = sig.account

        if(needUpdate) {
            ENTApiManager.executeEntCall(
                ENTApiManager.entApi.saveSignature(
                    ENTAuthorizer.instance.getToken(account),
                    RequestTag.UrlTag(account),
                    editor.title,
                    editor.content,
                    sig.sid
                )
            )
        }

        val currentDef = sigWithDef.isDefault
        val updateSigDef = currentDef != editor.isHtml
        if(updateSigDef) {
            ENTApiManager.executeEntCall(
                ENTApiManager.entApi.setDefaultSignature(
                    ENTAuthorizer.instance.getToken(account),
                    RequestTag.UrlTag(account),
                    sig.sid,
                    editor.isHtml
                )
            )
        }

        // Both changed: the row update and the default record are written in one transaction. Only
        // content changed: just the row is updated. The else branch covers a default-only change
        // and also no change at all.
        return if(needUpdate && updateSigDef) {
            val newSig = sig.copy(
                title = editor.title,
                content = editor.content
            )
            IxnoVikDb.getInstance().runInTransaction {
                dao.update(newSig)

                when {
                    editor.isHtml -> {
                        dao.insertDefault(
                            SignatureDef(
                                newSig.account,
                                newSig.sid
                            )
                        )
                    }
                    else -> dao.deleteDefaultByAccount(newSig.account)
                }
            }

            ENTSignature(newSig, editor.isHtml)
        } else if(needUpdate) {
            val newSig = sig.copy(
                title = editor.title,
                content = editor.content
            )
            dao.update(newSig)
            ENTSignature(newSig, editor.isHtml)
        } else {
            // Reached with no remote call when nothing changed, and then the default record is
            // written again to match isHtml.
            when {
                editor.isHtml -> {
                    dao.insertDefault(
                        SignatureDef(
                            account,
                            sig.sid
                        )
                    )
                }
                else -> dao.deleteDefaultByAccount(account)
            }

            ENTSignature(sig, editor.isHtml)
        }
    }

    fun createSignature(editor: MailContent.MailContentEditor): MailContent {
        val sid = ENTApiManager.executeEntCall(
            ENTApiManager.entApi.createSignature(
                ENTAuthorizer.instance.getToken(editor.account),
                RequestTag.UrlTag(editor.account),
                editor.title,
                editor.content
            )
        ).data

        // An empty server sid throws before any local write, so nothing is stored for a failed
        // create.
        if (sid.isNullOrEmpty()) {
            throw ApiJsonException()
        }

        if (editor.isHtml) {
            ENTApiManager.executeEntCall(ENTApiManager.entApi.setDefaultSignature(
                ENTAuthorizer.instance.getToken(editor.account),
                RequestTag.UrlTag(editor.account),
                sid,
                editor.isHtml
            ))
        }

        // The new row sorts after the account's current maximum: a max of 3 gives 4, and no rows
        // give 0.
        val sort = dao.getMaxSort(editor.account)?.plus(1) ?: 0
        val uuid = MailCore.generateToken()
        dao.insert(
            Signature(
                null,
                uuid,
                sid,
                editor.title,
                editor.content,
                "user",
                editor.account,
                sort
            )
        )

        // The row is read back by its generated uuid to get the stored entity. The !! throws if
        // the insert did not persist it.
        val sig = dao.getByUuid(uuid)!!
        if (editor.isHtml) {
            dao.insertDefault(SignatureDef(sig.account, sig.sid))
        }
        return ENTSignature(sig, editor.isHtml)
    }
}
