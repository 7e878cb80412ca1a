/*
 * Describes one row of a message list as a MessageItem. Read, star and meeting state map straight
 * through, while icon, secondary text and tint are always null. The uuid serves as both the
 * payload and the identity used by the diff checks.
 */
package app.message

import attachmodel.AttItem
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.core.SMAddressBundle
import com.sina.mail.core.TransferTask

data class MessageEnvelopeItem(
    override val uuid: String,
    val folderUuid: String,
    val folderStandardType: String,
    val accountEmail: String,
    override val displayAddressName: String,
    override val displayTime: String,
    override val subject: String,
    override val sketch: String,
    val hasRead: Boolean,
    val hasStar: Boolean,
    val hasAtt: Boolean,
    val addressBundle: SMAddressBundle,
    val swipeBtnList: List<SwipeLayout.SwipeBtn>,
    override val attItems: List<AttItem>,
    override val hasMeeting: Boolean,
    val meetingTime: String = ""
) : MessageItem {

    override val payload: Any = uuid

    /**
     * Must be assigned before its first read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var message: TransferTask

    override val isStarred: Boolean
        get() = hasStar

    override val isRead: Boolean
        get() = hasRead

    override val swipeButtons: List<SwipeLayout.SwipeBtn>
        get() = swipeBtnList

    override val iconRes: Int?
        get() = null

    override val secondaryText: String?
        get() = null

    override val tintAttr: Int?
        get() = null

    /**
     * Identity is the uuid only, so an edited copy of the same message still matches, and any
     * other type never matches.
     */
    override fun isSameItem(other: Any?): Boolean {
        return if (other is MessageEnvelopeItem) {
            uuid == other.uuid
        } else false
    }

    /**
     * Compares only what the row shows. accountEmail, the folder fields, addressBundle, the swipe
     * buttons and meetingTime are left out, so a change in those alone still reports equal
     * content.
     */
    override fun isSameContent(other: Any?): Boolean {
        if (other is MessageEnvelopeItem) {
            return displayAddressName == other.displayAddressName
                    && displayTime == other.displayTime
                    && subject == other.subject
                    && sketch == other.sketch
                    && hasRead == other.hasRead
                    && hasStar == other.hasStar
                    && hasAtt == other.hasAtt
                    && hasMeeting == other.hasMeeting
                    && attItems == other.attItems
        }
        return false
    }

}
