/*
 * Parcelable filter variants for an attachment list: all attachments, those of one account, or
 * those of one contact within an account, each with keywords.
 */
package com.sina.mail.enterprise.attachment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed interface AttachmentListFilter : Parcelable {
    @Parcelize
    data class All(val keywords: String = "") : AttachmentListFilter

    @Parcelize
    data class Account(val accountEmail: String, val keywords: String) : AttachmentListFilter

    @Parcelize
    data class Contact(val accountEmail: String, val contactEmail: String, val keywords: String = "") : AttachmentListFilter
}
