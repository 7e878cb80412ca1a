/*
 * Runs one of three deferred actions, chosen by which public constructor built it; each
 * constructor fixes kind and stores its arguments untyped for run to cast back. Kind 0 passes a
 * statement and its bindings to a Room QueryCallback. Kind 1 resets each folder's cache and then
 * deletes the account row. Kind 2 applies a contact diff through the contact dao.
 */
package androidx.room

import com.sina.mail.core.MailCore
import com.sina.mail.core.utils.ContactDiff
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.ENTFolder
import com.sina.mail.ixnovik.repo.ENTContactRepo
import app.database.entity2.Account
import app.database.entity2.ContactEntity
import ixnovik.pojo.Contact

// Runs one of several queued actions, selected by kind.
class g_2 : Runnable {
    val kind: Int
    val first: Any?
    val second: Any?
    val third: Any?

    private constructor(k: Int, f: Any?, s: Any?, t: Any?) {
        kind = k
        first = f
        second = s
        third = t
    }

    constructor(callback: RoomDatabase.QueryCallback, sql: String, bindings: ArrayList<Any>) : this(0, callback, sql, bindings)
    constructor(folders: ArrayList<ENTFolder>, repo: ENTAccount, account: Account) : this(1, folders, repo, account)
    constructor(diff: ContactDiff<ContactEntity, Contact>, repo: ENTContactRepo, accountEmail: String) : this(2, diff, repo, accountEmail)

    override fun run() {
        when (kind) {
            // Room's query callback for a logged statement with its bind arguments.
            0 -> (first as RoomDatabase.QueryCallback).onQuery(second as String, third as List<Any>)
            1 -> {
                val folders = first as List<ENTFolder>
                folders.forEach { it.resetCache() }
                val repo = second as ENTAccount
                val account = third as Account
                repo.accountDao.delete(account)
            }
            else -> {
                val diff = first as ContactDiff<ContactEntity, Contact>
                val repo = second as ENTContactRepo
                val accountEmail = third as String
                diff.run {
                    // A part of the diff that is null or empty makes no dao call at all. Removals
                    // run first, then inserts, then updates.
                    removed?.takeIf { it.isNotEmpty() }?.also(repo.contactDao::delete)
                    // Each added contact becomes an entity with a fresh MailCore.generateToken()
                    // token and the account email, with 0 passed as the last argument.
                    added?.takeIf { it.isNotEmpty() }?.map { ENTContactRepo.toContactEntity(it, MailCore.generateToken(), accountEmail, 0) }?.also(repo.contactDao::insert)
                    changed?.takeIf { it.isNotEmpty() }?.map { (e, c) -> ENTContactRepo.mergeContact(e, c) }?.also(repo.contactDao::update)
                }
            }
        }
    }

}
