/*
 * Registers the ENT mail domain with MailCore as a DomainProvider. It bundles the shared
 * ENTAuthorizer instance with one instance of each repository, created when the provider is
 * constructed. supportsEmail decides which addresses belong to this provider by delegating to
 * isEntEmail. No extra features are advertised.
 */
package com.sina.mail.ixnovik

import com.sina.mail.core.MailCore
import com.sina.mail.ixnovik.repo.ENTAccountRepo
import com.sina.mail.ixnovik.repo.ENTAttachmentRepo
import com.sina.mail.ixnovik.repo.ENTContactRepo
import com.sina.mail.ixnovik.repo.ENTFolderRepo
import com.sina.mail.ixnovik.repo.ENTMessageRepo
import com.sina.mail.ixnovik.repo.ENTSignatureRepo
import util.isEntEmail

class ENTMailCore : MailCore.DomainProvider {

    /**
     * The attachment classes build SMEntityUuid with this same string, so changing it here
     * requires changing them too.
     */
    override val name: String = "com.sina.mail.ixnovik.f"
    override val authorizer: ENTAuthorizer = ENTAuthorizer.instance
    override val accountRepo = ENTAccountRepo()
    override val folderRepo = ENTFolderRepo()
    override val messageRepo = ENTMessageRepo()
    override val attachmentRepo = ENTAttachmentRepo()
    override val contactRepo = ENTContactRepo()
    override val signatureRepo = ENTSignatureRepo()
    override val features = emptyList<String>()

    override fun supportsEmail(email: String) = isEntEmail(email)

    companion object {
        const val VERSION = 0
    }
}
