/*
 * Runs signature lookups and changes against the repository on the IO dispatcher. The write
 * methods wrap every exception in a Result instead of throwing. ENTApiException failures are
 * returned without logging, while other failures are logged first, so callers must check the
 * Result.
 */
package com.sina.mail.enterprise.setting

import androidx.lifecycle.ViewModel
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.MailContent
import com.sina.mail.core.MailCore
import com.sina.mail.core.repo.SMSignatureRepoImpl
import com.sina.mail.ixnovik.ENTApiException
import com.sina.mail.ixnovik.ENTSignature.ENTSignatureEditor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SignatureViewModel : ViewModel() {
    /**
     * Read once when the view model is created, and every method below uses this same reference.
     */
    val signatureRepo: SMSignatureRepoImpl = MailCore.signatureRepo

    suspend fun getSignature(accountEmail: String, sigUuid: String): MailContent? = withContext(Dispatchers.IO) {
        signatureRepo.findSignatureByUuid(accountEmail, sigUuid)
    }

    /**
     * A successful Result holds null, so callers learn only whether the delete finished.
     */
    suspend fun deleteNoThrow(accountEmail: String, uuid: String): Result<Any?> = withContext(Dispatchers.IO) {
        runCatching {
            signatureRepo.delete(accountEmail, uuid)
            null
        }.onFailure {
            when (it) {
                is ENTApiException -> {
                    // do nothing
                }

                else -> {
                    SMLog.defaultLog.errorFromThrowable(it)
                }
            }
        }
    }


    suspend fun saveSignatureNoThrow(editor: ENTSignatureEditor): Result<MailContent> = withContext(Dispatchers.IO) {
        runCatching {
            // A non-null body routes to update and a null body routes to create2.
            if (editor.body != null) {
                signatureRepo.update(editor)
            } else {
                signatureRepo.create2(editor)
            }
        }.onFailure {
            when (it) {
                is ENTApiException -> {
                    // do nothing
                }

                else -> {
                    SMLog.defaultLog.errorFromThrowable(it)
                }
            }
        }
    }

    /**
     * def is passed to the repository unchanged, and as with deleteNoThrow, a successful Result
     * holds null.
     */
    suspend fun setDefaultNoThrow(accountEmail: String, uuid: String, def: Boolean): Result<Any?> = withContext(Dispatchers.IO) {
        runCatching {
            signatureRepo.setDefault(accountEmail, uuid, def)
            null
        }.onFailure {
            when (it) {
                is ENTApiException -> {
                    // do nothing
                }

                else -> {
                    SMLog.defaultLog.errorFromThrowable(it)
                }
            }
        }
    }
}
