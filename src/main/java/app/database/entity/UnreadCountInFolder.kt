package app.database.entity

import androidx.room.ColumnInfo

/**
 * Unread messages of one folder.
 */
data class UnreadCountInFolder(
    @ColumnInfo(name = "folder_uuid") val folderUuid: String,
    @ColumnInfo(name = "folder_standard_type") val folderStandardType: String,
    @ColumnInfo(name = "unread_count") val unreadCount: Int,
)
