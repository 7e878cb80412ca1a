/*
 * Declares account access: loading, lookup by email and counting are blocking calls for worker
 * threads, while observeAccounts streams the list.
 */
package com.sina.mail.core.repo

import androidx.annotation.WorkerThread
import com.sina.mail.core.SMAccount
import kotlinx.coroutines.flow.Flow
import java.util.ArrayList

interface AccountRepo {

    @WorkerThread
    fun loadAccounts(): ArrayList<SMAccount>

    @WorkerThread
    fun findAccount(accountEmail: String): SMAccount?

    fun observeAccounts(): Flow<List<SMAccount>>

    @WorkerThread
    fun count(): Long

}
