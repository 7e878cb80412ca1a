/*
 * Resolves an email to an enterprise account, first by direct lookup and then by scanning any
 * listed account's emails. It also starts an account-info refresh on the global sync scope without
 * waiting for it.
 */
package com.sina.mail.enterprise.common

import androidx.annotation.WorkerThread
import com.sina.mail.core.MailCore
import com.sina.mail.core.repo.SMAccountRepoImpl
import com.sina.mail.ixnovik.ENTAccount
import kotlinx.coroutines.launch

@WorkerThread
fun SMAccountRepoImpl.findEnterpriseAccount(email: String): ENTAccount? {
    val account = findAccount(email, false)
    if (account is ENTAccount) return account
    var cachedAccounts = listAccounts(false)
    // Asks again with true only when the listing with false came back empty.
    if (cachedAccounts.isEmpty()) cachedAccounts = listAccounts(true)
    if (cachedAccounts.isEmpty()) return null
    return cachedAccounts.find { it is ENTAccount && email in it.allEmails } as? ENTAccount?
}

fun SMAccountRepoImpl.refreshAllAccountInfo(){
    MailCore.globalSyncScope.launch {
        refreshAllAccountInfoAsync()
    }
}
