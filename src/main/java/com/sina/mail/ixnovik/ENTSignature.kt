/*
 * Adapts a Signature row to MailContent, and ENTSignatureEditor carries the values used to create
 * or change a signature. The isHtml flag is supplied separately from the row.
 */
package com.sina.mail.ixnovik

import com.sina.mail.core.MailContent
import app.database.entity2.Signature

class ENTSignature(val tSignature: Signature, override val isHtml: Boolean) : MailContent {


    /**
     * body holds the signature's uuid, not its text, which is in content.
     */
    override val body = tSignature.uuid
    override val title = tSignature.title
    override val content = tSignature.content
    val type = tSignature.type


    /**
     * isHtml (the default flag) is part of equality, so the same signature with a different default flag compares
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ENTSignature) return false

        if (tSignature != other.tSignature) return false
        if (isHtml != other.isHtml) return false

        return true
    }

    /**
     * Mixes in isHtml so that hashCode agrees with equals: the result is 31 times the row hash,
     * plus 1 when isHtml is true.
     */
    override fun hashCode(): Int {
        var result = tSignature.hashCode()
        result = 31 * result + if (isHtml) 1 else 0
        return result
    }

    override fun toString(): String {
        return "ENTSignature(tSignature=$tSignature, isDefault=$isHtml)"
    }


    /**
     * content is mutable, and body may be null.
     */
    class ENTSignatureEditor(override val title: String, override var content: String, override val account: String, override val body: String?, override val isHtml: Boolean) : MailContent.MailContentEditor {
        /**
         * Every editor reports the type "user".
         */
        val type = "user"
    }

}
