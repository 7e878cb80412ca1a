package androidx.room

import com.sina.mail.core.MailCore
import com.sina.mail.core.utils.ContactDiff
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.ENTFolder
import com.sina.mail.ixnovik.repo.ENTContactRepo
import app.database.entity2.Account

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

    /**
     * The ArrayList passes the List cast in kind 0.
     */
    constructor(database: QueryInterceptorDatabase, sql: String, bindings: ArrayList<Any>) : this(0, database, sql, bindings)
    constructor(folders: ArrayList<ENTFolder>, repo: ENTAccount, account: Account) : this(1, folders, repo, account)
    constructor(diff: ContactDiff, repo: ENTContactRepo, accountEmail: String) : this(2, diff, repo, accountEmail)

    override fun run() {
        when (kind) {
            0 -> QueryInterceptorDatabase.r(first as QueryInterceptorDatabase, second as String, third as List<Any>)
            1 -> {
                val folders = first as List<ENTFolder>
                // Folder caches are reset before the account row is deleted.
                folders.forEach { it.resetCache() }
                val repo = second as ENTAccount
                val account = third as Account
                repo.accountDao.delete(arrayOf(account))
            }
            else -> {
                val diff = first as ContactDiff
                val repo = second as ENTContactRepo
                val accountEmail = third as String
                diff.run {
                    // Each part runs only when it is non-null and non-empty, in the order delete,
                    // insert, update.
                    toDelete?.takeIf { it.isNotEmpty() }?.also(repo.contactDao::delete)
                    // Each new contact gets a freshly generated token and the given account email.
                    toInsert?.takeIf { it.isNotEmpty() }?.map { ENTContactRepo.toContactEntity(it, MailCore.instance.generateToken(), accountEmail, 0) }?.also(repo.contactDao::insert)
                    // Each pair is merged into one entity before the batch update.
                    toUpdate?.takeIf { it.isNotEmpty() }?.map { (e, c) -> ENTContactRepo.mergeContact(e, c) }?.also(repo.contactDao::update)
                }
            }
        }
    }

}
