/*
 * Declares signature operations for worker threads: update returning a MailContent, and delete by
 * account email and uuid.
 */
package com.sina.mail.core.repo

import androidx.annotation.WorkerThread
import com.sina.mail.core.MailContent

interface SignatureRepo {

    @WorkerThread
    fun update(sigEditor: MailContent.MailContentEditor): MailContent

    @WorkerThread
    fun delete(accountEmail: String, sigUuid: String)

}
