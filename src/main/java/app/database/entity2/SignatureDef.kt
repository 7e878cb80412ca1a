/*
 * Room table holding at most one default signature sid per account, since account is the primary
 * key.
 */
package app.database.entity2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "signature_def")
data class SignatureDef(
    @PrimaryKey
    @ColumnInfo(name = "account")
    val account: String , // 账户唯一索引

    @ColumnInfo(name = "def_sid")
    val defSid: String, // 默认签名ID
)
