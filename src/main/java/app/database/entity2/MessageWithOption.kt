package app.database.entity2

import androidx.room.ColumnInfo
import androidx.room.Embedded

// 消息选项信息
data class MessageWithOption(
    @Embedded
    val message: MessageEntity, // 消息信息
    @ColumnInfo(name = "option")
    val option: Int , // 要执行的操作
    @ColumnInfo(name = "target_folder_uuid")
    val targetFolderUuid: String, // 要移动到的文件夹uuid
    @ColumnInfo(name = "force_delete")
    val forceDelete: Boolean, // 是否强制删除
)
