/*
 * Room table of mail addresses, each with a reference count.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sina.mail.core.SMAddress

/**
 * The unique index covers the email and name pair together, so one email may appear under several
 * names, but each exact pair is stored only once.
 */
@Entity(tableName = "address", indices = [ Index(value = arrayOf("email", "name"), unique = true) ])
data class AddressEntity(
    @PrimaryKey
    @ColumnInfo(name = "_id")
    val pkey: Long?, //这里没有缺省值，于是在insert时，必须提供值

    @ColumnInfo(name = "email")
    override val email: String,

    @ColumnInfo(name = "name")
    override val name: String,

    @ColumnInfo(name = "ref_count")
    val refCount: Long,

    ): SMAddress {
    override fun toString(): String {
        return "TAddress(pkey=$pkey, email=$email, name=$name, refCount=$refCount)"
    }
}
