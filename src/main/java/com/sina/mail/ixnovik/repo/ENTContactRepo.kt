/*
 * Keeps a local contact table in sync with a remote contacts API for each signed-in account, and
 * exposes the table as flows of ENTContact. Rows of type 0 hold personal contacts and rows of type
 * 1 hold company (directory) contacts, and the two kinds are synced separately. Each sync fetches
 * the remote list and diffs it against the stored rows of that type, matching on deptId plus cid.
 * The result is then applied in one database transaction through ContactDiffRunnable. Add, update
 * and delete calls the remote API first and change the local table only after that call returns
 * without throwing.
 */
package com.sina.mail.ixnovik.repo

import app.mail.network.RequestTag
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.ApiJsonException
import com.sina.mail.core.ContactNotExistsException
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMContact
import com.sina.mail.core.SimpleMsgException
import com.sina.mail.core.repo.ContactRepo
import com.sina.mail.core.utils.DiffCallback
import com.sina.mail.core.utils.ListDiffer
import com.sina.mail.ixnovik.ENTAuthorizer
import com.sina.mail.ixnovik.ENTContact
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sina.mail.ixnovik.rest.ENTApiManager
import app.database.entity2.ContactEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ixnovik.pojo.Contact
import ixnovik.pojo.Department
import utils.CommonUtils

class ENTContactRepo : ContactRepo {
    /**
     * The DAO is taken from the database singleton once, when the repo is built.
     */
    val contactDao = IxnoVikDb.getInstance().contactDao

    /**
     * Rows of type 1 become EntContact; every other type value, including 0, becomes
     * PersonalContact.
     */
    private val mapper =
        { entity: ContactEntity ->
            if (entity.type == 1) ENTContact.EntContact(entity) else ENTContact.PersonalContact(
                entity
            )
        }

    private val listMapper = { list: List<ContactEntity> -> list.map(mapper) }


    /**
     * distinctUntilChanged drops emissions whose mapped list equals the previous one.
     */
    override fun observeContacts(): Flow<List<ENTContact>> = contactDao.observeAll()
        .map(listMapper)
        .distinctUntilChanged()


    /**
     * Fire-and-forget: returns at once and syncs every stored account in the global sync scope.
     */
    override fun refresh() {
        MailCore.globalSyncScope.launch {
            IxnoVikDb.getInstance().accountDao.getAllEmails().forEach { account ->
                try {
                    syncPersonalContacts(account)
                } catch (e: Throwable) {
                    SMLog.defaultLog.errorWithThrowable("$account sync personal failed", e)
                }
                try {
                    syncCompanyContacts(account)
                } catch (e: Throwable) {
                    SMLog.defaultLog.errorWithThrowable("$account sync company failed", e)
                }
            }

        }
    }

    /**
     * Creates a personal contact remotely, then stores it locally under a fresh uuid with the cid
     * the server returned.
     */
    suspend fun addContact(accountEmail: String, editor: SMContact.Editor) {
        val name = editor.name
        CommonUtils.checkNotEmpty(name, "empty name")
        val address = editor.email
        CommonUtils.checkNotEmpty(address, "empty email")


        val nid = ENTApiManager.executeEntCall(
            ENTApiManager.entApi.addContact(
                token = ENTAuthorizer.instance.getToken(accountEmail),
                tag = RequestTag.UrlTag(accountEmail),
                name = name,
                address = address,
                mobile = editor.email2,
                department = editor.mobile,
                organizationName = editor.description
            )
        ).data

        val uuid = MailCore.generateToken()
        val cid = nid.uid
        // An empty uid from the server throws before anything is inserted, so no local row exists
        // for that contact.
        CommonUtils.checkNotEmpty(cid, "empty cid")
        // Columns follow the same layout as in updateContact. Type 0 marks a personal contact.
        val entity = ContactEntity(
            pkey = null,
            uuid = uuid,
            cid = cid,
            account = accountEmail,
            name = name,
            email = address,
            email2 = editor.email2 ?: "",
            description = editor.description ?: "",
            mobile = editor.mobile ?: "",
            company = "",
            job = "",
            thumbnail = "",
            address = "",
            deptId = "",
            deptName = "",
            navId = "",
            navName = "",
            telephone = "",
            user = "",
            staffNo = "",
            chatId = "",
            type = 0,
            sort = 0L
        )
        contactDao.insert(entity)
    }

    fun contactsFlowByAccount(accountEmail: String): Flow<List<ENTContact>> =
        contactDao.observeByAccount(accountEmail)
            .map(listMapper)
            .distinctUntilChanged()

    /**
     * The remote delete runs first. If it throws, the local row is kept. A uuid with no stored cid
     * throws ContactNotExistsException before any network call.
     */
    suspend fun deleteContact(accountEmail: String, uuid: String) {
        val cid = contactDao.getCidByUuid(uuid) ?: throw ContactNotExistsException()
        ENTApiManager.executeEntCall(
            ENTApiManager.entApi.deleteContacts(
                ENTAuthorizer.instance.getToken(accountEmail),
                RequestTag.UrlTag(accountEmail),
                CommonUtils.wrapInList(cid)
            )
        )

        contactDao.deleteByUuid(uuid)
    }

    /**
     * Removes only the uuids that belong to accountEmail. Unknown uuids are silently ignored.
     */
    suspend fun deleteContacts(accountEmail: String, uuidList: List<String>) {
        if (uuidList.isEmpty()) return

        val contactList = ArrayList<ContactEntity>()
        // The rows are looked up in batches of at most 100 uuids, so each query has a bounded
        // number of arguments.
        CommonUtils.chunked(100, uuidList).forEach {
            contactList.addAll(contactDao.getByUuids(accountEmail, it))
        }
        // When no rows match, no remote call is made.
        if (contactList.isEmpty()) return

        // All cids go out in a single request. The local rows are deleted only after it succeeds.
        ENTApiManager.executeEntCall(
            ENTApiManager.entApi.deleteContacts(
                ENTAuthorizer.instance.getToken(accountEmail),
                RequestTag.UrlTag(accountEmail),
                contactList.map { it.cid }
            )
        )

        contactDao.delete(contactList)
    }

    /**
     * Same as refresh, but for one account. Both syncs still run even when the first one fails.
     */
    fun refreshContactsFromRemoteByAccount(accountEmail: String) {
        MailCore.globalSyncScope.launch {
            try {
                syncPersonalContacts(accountEmail)
            } catch (e: Throwable) {
                SMLog.defaultLog.errorWithThrowable("$accountEmail sync personal failed", e)
            }
            try {
                syncCompanyContacts(accountEmail)
            } catch (e: Throwable) {
                SMLog.defaultLog.errorWithThrowable("$accountEmail sync company failed", e)
            }
        }
    }

    /**
     * Blocking call that must run off the main thread. It fetches the department tree and users
     * and attaches department data to each user. Then it reconciles the stored type-1 rows.
     */
    fun syncCompanyContacts(accountEmail: String) {
        val rootEntitySlice = ENTApiManager.executeEntCall(
            ENTApiManager.entApi.listEntContacts(
                ENTAuthorizer.instance.getToken(accountEmail),
                RequestTag.UrlTag(accountEmail)
            )
        ).data
        // A response without a department list throws ApiJsonException, so the stored company
        // contacts are left unchanged.
        val depts = rootEntitySlice.depts ?: throw ApiJsonException()
        val deptLookup = LinkedHashMap<String, Department>()
        assignPaths(null, depts, deptLookup)
        val pojoList = rootEntitySlice.users ?: emptyList()
        // The department's name, navIds and full path are stored in the user's searchKey, avatar
        // and firstLetter fields. toContactEntity and mergeContact copy those into deptName, navId
        // and navName. A user whose deptId is not in the tree keeps whatever the server sent in
        // those fields.
        for (u in pojoList) {
            val dept = u.deptId ?: ""

            deptLookup[dept]?.let {
                u.searchKey = it.name ?: ""
                u.avatar = it.navIds ?: ""
                u.firstLetter = it.fullPath ?: ""
            }
        }
        val contactList = contactDao.getByAccountAndType(
            1,
            accountEmail
        )
        // Stored rows are the left side of the diff and remote users are the right side. The
        // matcher pairs them by key and decides which matched pairs need an update.
        val diffResult = ListDiffer.diff(contactList, pojoList, matcher)
        IxnoVikDb.getInstance().runInTransaction(
            ContactDiffRunnable(diffResult, this, accountEmail, 1)
        )
    }

    /**
     * Same flow as syncCompanyContacts but for type-0 rows, with no department lookup. A missing
     * contacts list counts as empty.
     */
    fun syncPersonalContacts(accountEmail: String) {
        val slice = ENTApiManager.executeEntCall(
            ENTApiManager.entApi.listContacts(
                ENTAuthorizer.instance.getToken(accountEmail),
                RequestTag.UrlTag(accountEmail)
            )
        )
            .data
        val pojoList = slice.contacts ?: emptyList()

        val contactList = contactDao.getByAccountAndType(
            0,
            accountEmail
        )
        val diffResult = ListDiffer.diff(contactList, pojoList, matcher)
        IxnoVikDb.getInstance().runInTransaction(
            ContactDiffRunnable(
                diffResult,
                this,
                accountEmail,
                0
            )
        )
    }

    companion object {
    /**
     * Builds a new row from a remote contact. Nulls become empty strings, company and thumbnail
     * are always empty, and sort is 0.
     */
    fun toContactEntity(
        contact: Contact,
        uuid: String,
        account: String,
        type: Int
    ): ContactEntity {
        return ContactEntity(
            pkey = null,
            uuid = uuid,
            cid = CommonUtils.nullToEmpty(contact.uid),
            account = account,
            name = CommonUtils.nullToEmpty(contact.name),
            email = CommonUtils.nullToEmpty(contact.email),
            email2 = CommonUtils.nullToEmpty(contact.emailBak),
            description = CommonUtils.nullToEmpty(contact.remarks),
            mobile = CommonUtils.nullToEmpty(contact.mobile),
            company = "",
            job = CommonUtils.nullToEmpty(contact.office),
            thumbnail = "",
            address = CommonUtils.nullToEmpty(contact.homeAddr),
            deptId = CommonUtils.nullToEmpty(contact.deptId),
            deptName = CommonUtils.nullToEmpty(contact.searchKey),
            navId = CommonUtils.nullToEmpty(contact.avatar),
            navName = CommonUtils.nullToEmpty(contact.firstLetter),
            telephone = CommonUtils.nullToEmpty(contact.telephone),
            user = CommonUtils.nullToEmpty(contact.user),
            staffNo = CommonUtils.nullToEmpty(contact.staffNo),
            chatId = CommonUtils.nullToEmpty(contact.chatId),
            type = type,
            sort = 0L
        )
    }

    /**
     * Overwrites a stored row with the remote values. It keeps pkey, uuid, account, type, company,
     * thumbnail, user, staffNo, chatId and sort. A cid mismatch throws IllegalArgumentException.
     */
    fun mergeContact(entity: ContactEntity, pojo: Contact): ContactEntity {
        if (entity.cid != pojo.uid) throw IllegalArgumentException("TContact.cid:${entity.cid}, pojo.cid:${pojo.uid} not match")
        return entity.copy(
            name = CommonUtils.nullToEmpty(pojo.name),
            email = CommonUtils.nullToEmpty(pojo.email),
            email2 = CommonUtils.nullToEmpty(pojo.emailBak),
            description = CommonUtils.nullToEmpty(pojo.remarks),
            mobile = CommonUtils.nullToEmpty(pojo.mobile),
            job = CommonUtils.nullToEmpty(pojo.office),
            address = CommonUtils.nullToEmpty(pojo.homeAddr),
            deptId = CommonUtils.nullToEmpty(pojo.deptId),
            deptName = CommonUtils.nullToEmpty(pojo.searchKey),
            navId = CommonUtils.nullToEmpty(pojo.avatar),
            navName = CommonUtils.nullToEmpty(pojo.firstLetter),
            telephone = CommonUtils.nullToEmpty(pojo.telephone)
        )
    }
    }

    /**
     * A null name keeps the stored one, but an empty name is rejected. Email must be non-empty.
     */
    suspend fun updateContact(accountEmail: String, uuid: String, editor: SMContact.Editor) {
        val name = editor.name
        if (name != null && name.isEmpty()) throw SimpleMsgException("empty name")
        val email = editor.email
        CommonUtils.checkNotEmpty(email, "empty email")
        val contact = contactDao.getByUuid(uuid) ?: throw ContactNotExistsException()
        // The remote call gets the editor's nullable values as they are, while the local copy
        // below keeps stored values wherever the editor field is null.
        ENTApiManager.executeEntCall(
            ENTApiManager.entApi.updateContact(
                ENTAuthorizer.instance.getToken(accountEmail),
                RequestTag.UrlTag(accountEmail),
                contact.cid,
                name ?: contact.name,
                email,
                editor.email2,
                editor.mobile,
                editor.description
            )
        )

        contactDao.update(
            contact.copy(
                name = name ?: contact.name,
                email = email,
                email2 = editor.email2 ?: contact.email2,
                description = editor.description ?: contact.description,
                mobile = editor.mobile ?: contact.mobile,
                company = editor.company ?: contact.company,
                job = editor.job ?: contact.job,
                thumbnail = editor.thumbnail ?: contact.thumbnail,
                address = editor.address ?: contact.address
            )
        )
    }

    /**
     * This is initialized during construction. It is only read by the sync methods, which run
     * after construction.
     */
    private val matcher = ContactMatcher()

    // NOTE: this function modifies the [lookup] map
    private fun assignPaths(
        parent: Department?,
        items: List<Department>,
        lookup: LinkedHashMap<String, Department>,
    ) {
        items.forEach { item ->
            val parPath = parent?.fullPath ?: ""
            val itemName = item.name ?: ""

            var curPath = itemName
            if (parPath.isNotEmpty()) curPath = "$parPath/$itemName"
            // fullPath must be set before recursing, because the children read it as their parent
            // path.
            item.fullPath = curPath

            // All nesting levels go into one flat map keyed by id. A later department with the
            // same id replaces the earlier one.
            lookup[item.id] = item

            val children = item.items
            if (!children.isNullOrEmpty()) assignPaths(item, children, lookup)
        }
    }

    /**
     * Left items are ContactEntity and right items are Contact. The casts throw ClassCastException
     * if other types are passed in.
     */
    private class ContactMatcher : DiffCallback<Any, Any> {
        // Returns true when the local entity differs from the remote contact
        override fun isContentChanged(objA: Any, objB: Any): Boolean {
            objA as ContactEntity
            objB as Contact

            // Compares eleven fields, treating a null remote value as empty. email2, user, staffNo
            // and chatId are not compared, so a change only in those fields does not count as
            // changed.
            return !(objA.name == CommonUtils.nullToEmpty(objB.name)
                    && objA.email == CommonUtils.nullToEmpty(objB.email)
                    && objA.description == CommonUtils.nullToEmpty(objB.remarks)
                    && objA.mobile == CommonUtils.nullToEmpty(objB.mobile)
                    && objA.address == CommonUtils.nullToEmpty(objB.homeAddr)
                    && objA.deptId == CommonUtils.nullToEmpty(objB.deptId)
                    && objA.deptName == CommonUtils.nullToEmpty(objB.searchKey)
                    && objA.navId == CommonUtils.nullToEmpty(objB.avatar)
                    && objA.navName == CommonUtils.nullToEmpty(objB.firstLetter)
                    && objA.telephone == CommonUtils.nullToEmpty(objB.telephone)
                    && objA.job == CommonUtils.nullToEmpty(objB.office))
        }

        /**
         * The key joins deptId and cid with no separator. For example, deptId "d1" and cid "42"
         * give "d142".
         */
        override fun leftKey(item: Any): String {
            item as ContactEntity
            return item.deptId + item.cid
        }

        /**
         * A null remote deptId becomes empty. A personal contact then keys as its uid alone, which
         * matches the stored row whose deptId was saved as "".
         */
        override fun rightKey(item: Any): String {
            item as Contact
            val deptId = CommonUtils.nullToEmpty(item.deptId)
            return deptId + item.uid
        }
    }
}
