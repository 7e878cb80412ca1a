/*
 * Describes where a referenced file comes from: an attachment of an account, a local path, or a
 * URL. The sealed interface limits the kinds to these three, so a when over it can cover every
 * case. The SerializedName annotations fix the JSON field names, so renaming a property leaves the
 * stored JSON unchanged.
 */
package com.sina.mail.core

import com.google.gson.annotations.SerializedName

/**
 * @Description 引用文件附件源
 *
 */
sealed interface RefFileSource {

    data class AttachmentSource(
        @SerializedName("account")
        val account: String,
        @SerializedName("refAttUuid")
        val refAttUuid: String
    ) : RefFileSource {
        /**
         * The text leaves out the Source suffix, for example Attachment(account=a, refAttUuid=b).
         */
        override fun toString(): String {
            return "Attachment(account=$account, refAttUuid=$refAttUuid)"
        }
    }

    /**
     * Only compress has a default, which is false; justMove must always be given.
     */
    data class PathSource(
        @SerializedName("absPath")
        val absPath: String,
        @SerializedName("compress")
        val compress: Boolean = false,
        @SerializedName("justMove")
        val justMove: Boolean
    ) : RefFileSource {
        override fun toString(): String {
            return "Path(absPath=$absPath, compress=$compress, justMove=$justMove)"
        }
    }

    data class UrlSource(
        @SerializedName("url")
        val url: String,
        @SerializedName("compress")
        val compress: Boolean
    ) : RefFileSource {
        override fun toString(): String {
            return "Url(url=$url, compress=$compress)"
        }
    }

}
