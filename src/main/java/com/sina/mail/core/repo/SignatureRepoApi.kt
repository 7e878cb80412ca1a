/*
 * Extends SignatureRepo, redeclaring update and delete with the same signatures and worker-thread
 * annotation.
 */
package com.sina.mail.core.repo

import androidx.annotation.WorkerThread
import com.sina.mail.core.MailContent

interface SignatureRepoApi : SignatureRepo {
    @WorkerThread
    override fun delete(accountEmail: String, sigUuid: String)

    @WorkerThread
    override fun update(sigEditor: MailContent.MailContentEditor): MailContent
}
