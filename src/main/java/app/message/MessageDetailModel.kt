/*
 * Carries the full data of one opened message, with its account, addresses, body, attachments,
 * optional calendar invite and a flag bitmask.
 */
package app.message

import attachmodel.AttachmentItem
import com.sina.mail.core.SMAccount
import com.sina.mail.core.SMAddressBundle
import com.sina.mail.core.SmiCalendarInvite
import com.sina.mail.core.TransferTask

data class MessageDetailModel(
    val uuid: String,
    val folderUuid: String,
    val folderStandardType: String,
    val account: SMAccount,
    val simpleFromName: String,
    val simpleRecipientName: String,
    val displayDate: String,
    val subject: String,
    val sketch: String,
    val flags: Int,
    val addressBundle: SMAddressBundle,
    val body: String,
    val attachments: List<AttachmentItem>,
    val iCal: SmiCalendarInvite?
) {
    lateinit var message: TransferTask

    /**
     * True only if all bits of flag are set: with flags 6, flag 2 gives true and flag 10 gives
     * false; flag 0 always gives true.
     */
    fun hasFlag(flag: Int): Boolean = flags and flag == flag
}
