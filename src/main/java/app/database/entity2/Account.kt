/*
 * Maps one mail account to a row of the Room table account, holding its credentials, enterprise
 * id, domain list, display details, chat id and sort value in the columns named by each field.
 */
package app.database.entity2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.sina.mail.core.database.entity.CommonListConverter

/**
 * Both uuid and email are unique, so a second row repeating either value violates the index
 * constraint.
 */
@Entity(
    tableName = "account",
    indices = [
        Index("uuid", unique = true),
        Index("email", unique = true),
    ]
)
@TypeConverters(CommonListConverter::class)
data class Account(
    @PrimaryKey
    @ColumnInfo(name = "_id")
    val primaryKey: Long?,
    @ColumnInfo(name = "uuid")
    val uuid: String,
    @ColumnInfo(name = "email")
    val email: String,
    @ColumnInfo(name = "pwd")
    val pwd: String,
    @ColumnInfo(name = "enterprise_id")
    val enterpriseId: Long, //企业版id
    @ColumnInfo(name = "domains")
    val domains: List<String>, //对应的域名
    @ColumnInfo(name = "real_name")
    val realName: String,
    @ColumnInfo(name = "office")
    val office: String,
    @ColumnInfo(name = "chat_id")
    val chatId: String,
    @ColumnInfo(name = "sort")
    val sort: Long
) {
}
