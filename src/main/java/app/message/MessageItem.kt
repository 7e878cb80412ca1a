/*
 * Declares the read-only fields a message list row needs, and brings in the DiffItem and
 * ItemPayload contracts.
 */
package app.message

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import attachmodel.AttItem
import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.base.adapter.ItemPayload
import com.sina.mail.base.widget.SwipeLayout

interface MessageItem : DiffItem, ItemPayload {
    val uuid: String
    val isStarred: Boolean
    val subject: String
    val sketch: String
    val displayTime: String
    val displayAddressName: String
    /**
     * Null means no icon. When set, it must be a drawable resource id, and tintAttr must be a
     * theme attribute id.
     */
    @get:DrawableRes
    val iconRes: Int?
    val secondaryText: String?
    @get:AttrRes
    val tintAttr: Int?

    val isRead: Boolean
    val hasMeeting: Boolean

    val swipeButtons: List<SwipeLayout.SwipeBtn>
    val attItems: List<AttItem>
}
