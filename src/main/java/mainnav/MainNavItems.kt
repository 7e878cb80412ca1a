package mainnav

import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.base.adapter.ItemPayload

/**
 * Rows of the drawer (MainNavAdapter), built by MainNavViewModel.navItemsFlow. Data classes, so
 * isSameContent compares every field and isSameItem the row's key.
 */

/** The current account's title row: its name and, under it, the email. */
data class AccountNavItem(val email: String, val title: String, val count: String) : DiffItem {
    override fun isSameItem(other: Any?) = other is AccountNavItem && other.email == email
    override fun isSameContent(other: Any?) = other == this
}

/**
 * An entry of the drawer; type: 0 contacts, 1 attachment collection, 2 starred, 3 clock-in,
 * 4 report, 5 a folder given in data (another account's inbox), 6 local drafts, 7 local sending.
 * backgroundType: 0 transparent, 2 group row, any other the header background.
 */
data class MainNavActionItem(
    val type: Int,
    val iconRes: Int,
    val title: String,
    val count: String,
    val backgroundType: Int,
    val data: Any? = null,
) : DiffItem, ItemPayload {
    override val payload: Any get() = (data as? MainNavFolderModel)?.uuid ?: "action$type"
    override fun isSameItem(other: Any?) = other is MainNavActionItem && other.payload == payload
    override fun isSameContent(other: Any?) = other == this
}

/** A folder of the current account; type is its standard type ("inbox", "drafts", ...). */
data class MainNavFolderModel(
    val account: String,
    val uuid: String,
    val name: String,
    val type: String,
    val iconRes: Int,
    val count: String,
    val backgroundType: Int,
) : DiffItem, ItemPayload {
    val title: String get() = name
    override val payload: Any get() = uuid
    override fun isSameItem(other: Any?) = other is MainNavFolderModel && other.uuid == uuid
    override fun isSameContent(other: Any?) = other == this
}

/** The divider between two groups of rows. */
data class MainNavLabelItem(val key: String) : DiffItem {
    override fun isSameItem(other: Any?) = other == this
    override fun isSameContent(other: Any?) = other == this
}

/** Blank space of the given height in pixels. */
data class SpaceItem(val key: String, val height: Int) : DiffItem {
    override fun isSameItem(other: Any?) = other is SpaceItem && other.key == key
    override fun isSameContent(other: Any?) = other == this
}
