/*
 * Loads the HTML template for signature list items once and holds the signature texts. Both
 * prefixes come from string resources at construction, so the app instance must exist before a
 * helper is built.
 */
package com.sina.mail.enterprise.setting

import com.sina.mail.core.utils.FileUtil
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R
import java.io.IOException

class SignatureHelper {
    internal val entSignaturePrefix:String
    internal val personalSignaturePrefix:String

    internal var mailSignatureText:String? = null
    internal var entSignatureText:String? = null
    internal var personalSignatureText: String? = null

    private var signatureListItemTemplate: String? = null

    init {
        entSignaturePrefix = ENTApp.getInstance().getString(R.string.ent_signature_prefix)
        personalSignaturePrefix = ENTApp.getInstance().getString(R.string.personal_signature_prefix)
    }

    @Throws(IOException::class)
    fun loadSignatureListItemTemplate(): String {
        // Caches the first successful read. If reading throws, nothing is cached and the next call
        // tries again.
        return signatureListItemTemplate ?: run {
            val templateStr =  FileUtil.readString(ENTApp.getInstance().assets.open("webbase/template_signature_list_item.html"))
            signatureListItemTemplate = templateStr
            return@run templateStr
        }
    }

}
