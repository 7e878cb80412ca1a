/*
 * Function object that maps an attachment to its file name as a CharSequence.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.core.Attachment

internal class MessageComposeActivityCheckAttachmentsNotExist1:
(Attachment) -> CharSequence {
    override fun invoke(it: Attachment): CharSequence {
        return it.fileName
    }
}
