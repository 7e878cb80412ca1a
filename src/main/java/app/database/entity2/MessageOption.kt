/*
 * Room entity recording one pending action per message for an account: an action code, the folder
 * uuid to move it to, and a force-delete flag.
 */
package app.database.entity2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// 消息选项表
@Entity(
    tableName = "message_option",
    indices = [
        Index(value = ["message_uuid"], unique = true), // 消息uuid设为唯一索引
    ]
)
/**
 * The unique message_uuid index allows one option row per message, so inserting another row with
 * the same uuid violates that constraint.
 */
data class MessageOption(
    @PrimaryKey
    @ColumnInfo(name = "_id")
    val pkey: Long? = null, // 自增长键，空值自动生成

    @ColumnInfo(name = "account")
    val accountEmail: String, // 关联的账户名称

    @ColumnInfo(name = "message_uuid")
    val messageUuid: String, // 消息的唯一索引

    @ColumnInfo(name = "option")
    val option: Int , // 要执行的操作

    @ColumnInfo(name = "target_folder_uuid")
    val targetFolderUuid: String, // 要移动到的文件夹uuid

    @ColumnInfo(name = "force_delete")
    val forceDelete: Boolean, // 是否强制删除
)
