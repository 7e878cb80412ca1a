/*
 * Adapts the account DAO of the shared IxnoVikDb instance to the AccountRepo interface, wrapping
 * each entity it returns in an ENTAccount, both for one-off loads and for the observed flow.
 */
package com.sina.mail.ixnovik.repo

import com.sina.mail.core.SMAccount
import com.sina.mail.core.repo.AccountRepo
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.database.IxnoVikDb
import mail.database.dao.AccountDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ENTAccountRepo : AccountRepo {

    val accountDao : AccountDao = IxnoVikDb.instance.accountDao

    /**
     * Taken from the highest sort value the DAO reports; when that is null the result is -1.
     */
    override fun count(): Long = accountDao.getMaxSort() ?: -1

    override fun findAccount(email: String)  : SMAccount? {
        return accountDao.getByEmail(email)?.let { ENTAccount(it) }
    }

    override fun loadAccounts()  : ArrayList<SMAccount> {
        return ArrayList(accountDao.getAll().map { ENTAccount(it) })
    }

    override fun observeAccounts() : Flow<List<ENTAccount>> {
        return accountDao.observeAll().map { it.map { x -> ENTAccount(x) } }
    }

}
