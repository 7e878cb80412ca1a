/*
 * Identifies one message to load for an account email. The key is either a uuid with an optional
 * list condition, a numeric fid with a mid string, or an IMAP folder path with a uid. It is
 * Parcelable so it can be put in Bundles and Intents.
 */
package com.sina.mail.enterprise.message

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed interface MessageLoadKey : Parcelable {
    val email: String

    @Parcelize
    data class Uuid(
        override val email: String,
        val uuid: String,
        val listFilter: MessageListCondition?,
    ) : MessageLoadKey

    @Parcelize
    data class SinaMid(
        override val email: String,
        val fid: Int,
        val mid: String,
    ) : MessageLoadKey

    @Parcelize
    data class ImapUid(
        override val email: String,
        val folderPath: String,
        val uid: Long,
    ) : MessageLoadKey
}
