/*
 * Room entity for an account's signatures, each with a sid, title, content, type and an Int sort
 * value, kept unique by uuid.
 */
package app.database.entity2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// 签名信息
@Entity(
    tableName = "signature",
    indices = [
        Index(value = ["uuid"], unique = true), // uuid设为唯一索引
    ]
)
/**
 * pkey has no default here, so each construction must pass it; SignatureWithDef matches defaults
 * by sid, not uuid.
 */
data class Signature(
    @PrimaryKey
    @ColumnInfo(name = "_id")
    val pkey: Long?, // 自增长键

    @ColumnInfo(name = "uuid")
    val uuid: String , // 唯一索引

    @ColumnInfo(name = "sid")
    val sid: String, // 签名ID

    @ColumnInfo(name = "title")
    val title: String, // 签名名称

    @ColumnInfo(name = "content")
    val content: String, // 签名内容

    @ColumnInfo(name = "type")
    val type: String, // 签名类型

    @ColumnInfo(name = "account")
    val account: String, // 关联的账户名称

    @ColumnInfo(name = "sort")
    val sort: Int, // 排序

    )
