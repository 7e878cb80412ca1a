/*
 * Adapts a stored draft's metadata to a MessageItem list row: the init block derives every display
 * string once, and the getters only return those cached values. Recipient, subject and summary
 * fall back to fixed text when empty, and the state picks a status line, tint attribute and badge.
 * List diffing uses isSameItem on the draft uuid and isSameContent on the derived fields, while
 * equals and hashCode compare the raw data and the swipe buttons.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.common.utils.DateTimeUtils
import com.sina.mail.core.LocalDraft
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.address.resolveNameFromList
import attachmodel.AttItem
import app.message.MessageItem

class DraftEnvelopModel(
    val data: LocalDraft.DraftMeta,
    val swipeBtnList: List<SwipeLayout.SwipeBtn>
) : MessageItem {

    val meta: LocalDraft.DraftMeta get() = data
    val key: String get() = data.uuid

    private val draftId: String = data.uuid
    override val uuid: String
        get() = draftId

    override val payload: Any
        get() = draftId

    override val isStarred: Boolean
        get() = false

    override val hasMeeting: Boolean
        get() = false

    private val summary: String
    override val sketch: String
        get() = summary

    override val displayTime: String
        get() {
            return date
        }

    override val displayAddressName: String
        get() {
            return recipients
        }
    override val subject: String
    override val secondaryText: String?
        get() {
            return statusText
        }

    override val iconRes: Int?
        get() {
            return statusBadge
        }

    override val tintAttr: Int?
        get() {
            return statusIcon
        }

    private val recipients: String
    private val date: String
    private val statusText: String?
    private val statusIcon: Int?
    private val statusBadge: Int?
    private val attachments: List<AttItem> = emptyList()
    private val selectable: Boolean

    init {
        val recipient = data.recipient
        val to = recipient.to
        val cc = recipient.cc
        val bcc = recipient.bcc

        // The first address comes from to, then cc, then bcc, so a draft with only bcc recipients
        // still shows a name.
        val firstAddress = to.firstOrNull() ?: cc.firstOrNull() ?: bcc.firstOrNull()
        var recipientsStr = ""
        if (firstAddress != null) {
            // Counts recipients across all three lists; e.g. two to and one cc give size 3 and the
            // text name + " 等 3 人", while a single recipient shows the name alone.
            val size = to.size + cc.size + bcc.size
            val name = firstAddress.resolveNameFromList(null)
            recipientsStr =
                name + (if (size > 1) {
                    " 等 $size 人"
                } else {
                    ""
                })
        }
        // Fixed fallback text applies when there is no recipient, or when the only recipient's
        // name resolves to an empty string.
        recipients = recipientsStr.ifEmpty { "尚未填写收信人" }
        date = DateTimeUtils.formatRelativeDate(data.date)
        subject = data.subject.ifEmpty { "尚未填写主题" }
        // Needs the ENTApp instance, since the empty-sketch text comes from a string resource.
        summary = data.sketch.ifEmpty { ENTApp.getInstance().getString(R.string.empty_sketch) }
        selectable = true
        val state = data.state
        // forWhat 1 or 0 with state 1 gives fixed text, and with state 2 gives the draft's own
        // stateText; any other pair, e.g. forWhat 0 with state 0, gives null.
        statusText = if (data.forWhat == 1 && state == 1) {
            "邮件正在发送中"
        } else if (data.forWhat == 1 && state == 2) {
            data.stateText
        } else if (data.forWhat == 0 && state == 1) {
            "邮件正在同步中"
        } else if (data.forWhat == 0 && state == 2) {
            data.stateText
        } else {
            null
        }
        // theme attribute ids
        statusIcon = when (state) {
            1 -> R.attr.colorDraftSending
            2 -> R.attr.colorDraftFailed
            else -> null
        }
        statusBadge = when (state) {
            1 -> R.drawable.ic_sending_badge
            2 -> R.drawable.ic_sending_failed_badge
            else -> null
        }
    }

    override fun isSameItem(other: Any?): Boolean {
        return other is DraftEnvelopModel && data.uuid == other.data.uuid
    }

    override fun isSameContent(other: Any?): Boolean {
        // statusBadge is not compared, but it follows the same state as statusIcon, so a badge
        // change always changes statusIcon too.
        return other is DraftEnvelopModel
                && date == other.date
                && recipients == other.recipients
                && subject == other.subject
                && sketch == other.sketch
                && statusText == other.statusText
                && statusIcon == other.statusIcon
    }

    /**
     * selectable is set to true in init, so every draft reports as read.
     */
    override val isRead: Boolean
        get() = selectable

    override val swipeButtons: List<SwipeLayout.SwipeBtn>
        get() = swipeBtnList

    override val attItems: List<AttItem>
        get() = attachments

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DraftEnvelopModel) return false

        if (data != other.data) return false
        if (swipeBtnList != other.swipeBtnList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + swipeBtnList.hashCode()
        return result
    }

    override fun toString(): String {
        return "DraftEnvelopModel(data=$data, swipeBtnList=$swipeBtnList)"
    }
}
