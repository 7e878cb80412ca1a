/*
 * Removes the first cached attachment whose attUuid equals cid. If nothing matches, it does
 * nothing.
 */
package com.sina.mail.enterprise.compose

internal suspend fun MessageComposeActivity.deleteInlineImg(cid: String) {
    attachmentCache.firstOrNull { it.attUuid == cid }?.let {
        messageComposeViewModel.removeAtt(it)
    }
}
