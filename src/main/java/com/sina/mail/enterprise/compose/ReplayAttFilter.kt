/*
 * This predicate picks which source attachments a reply keeps. With includeAttachments, it keeps
 * everything except invalid shared ones; without it, only inline ones.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.core.SMAttachment
import com.sina.mail.ixnovik.ENTSharedAttachment

internal class ReplayAttFilter(
    private val includeAttachments: Boolean
) : (SMAttachment) -> Boolean {

    override fun invoke(att: SMAttachment): Boolean {
        return if (includeAttachments) {
            (att as? ENTSharedAttachment)?.isValid ?: true
        } else {
            att.isInline
        }
    }
}
