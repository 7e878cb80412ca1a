/*
 * Refreshes the info of every loaded account in the background on the IO dispatcher, skipping
 * accounts that are not ENTAccount and logging failures other than ENTApiException.
 */
package com.sina.mail.enterprise.common

import com.sina.mail.common.log.SMLog
import com.sina.mail.core.repo.AccountListRepo
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.ENTApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun AccountListRepo.refreshAllAccountInfoAsync(){
    GlobalScope.launch(Dispatchers.IO) {
        for(acc in loadAccounts()){
            // Each account is caught on its own, so one failure does not stop the loop.
            try {
                (acc as? ENTAccount)?.refreshAccountInfo()
            }catch (t:Throwable){if (t !is ENTApiException) SMLog.errorWithThrowable("refreshInfo ${acc.email} error", t)}
        }
    }
}
