/*
 * Defines the Room table "contact", holding one row per contact with every column named explicitly
 * through @ColumnInfo. Some column names differ from their properties, such as "_id" for pkey and
 * "tel" for telephone. Each column except the key is non-null, so a row needs a value for every
 * field.
 */
package app.database.entity2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on uuid makes lookups by uuid indexed and makes an insert with an existing uuid
 * violate the constraint. The nullable pkey is the SQLite integer primary key, which is assigned
 * on insert when it is null.
 */
@Entity(
    tableName = "contact",
    indices = [
        Index(value = ["uuid"], unique = true)
    ]
)
data class ContactEntity(
    @ColumnInfo("_id")
    @PrimaryKey
    val pkey: Long?,
    @ColumnInfo("uuid")
    val uuid: String,
    @ColumnInfo("cid")
    val cid: String,
    @ColumnInfo("account")
    val account: String,
    @ColumnInfo("name")
    val name: String,
    @ColumnInfo("email")
    val email: String,
    @ColumnInfo("email2")
    val email2: String,
    @ColumnInfo("description")
    val description: String,
    @ColumnInfo("mobile")
    val mobile: String,
    @ColumnInfo("company")
    val company: String,
    @ColumnInfo("job")
    val job: String,
    @ColumnInfo("thumbnail")
    val thumbnail: String,
    @ColumnInfo("address")
    val address: String,
    @ColumnInfo("dept_id")
    val deptId: String,
    @ColumnInfo("dept_name")
    val deptName: String,
    @ColumnInfo("nav_id")
    val navId: String,
    @ColumnInfo("nav_name")
    val navName: String,
    @ColumnInfo("tel")
    val telephone: String,
    @ColumnInfo("user")
    val user: String,
    @ColumnInfo("staff_no")
    val staffNo: String,
    @ColumnInfo("chat_id")
    val chatId: String,
    @ColumnInfo("type")
    val type: Int,
    @ColumnInfo("sort")
    val sort: Long,
) {
    /**
     * Prints every column in declaration order under the label "TContact" rather than the class
     * name.
     */
    override fun toString(): String =
        "TContact(pkey=$pkey, uuid=$uuid, cid=$cid, account=$account, name=$name, email=$email" +
            ", email2=$email2, description=$description, mobile=$mobile, company=$company, job=$job" +
            ", thumbnail=$thumbnail, address=$address, deptId=$deptId, deptName=$deptName, navId=$navId" +
            ", navName=$navName, telephone=$telephone, user=$user, staffNo=$staffNo, chatId=$chatId, type=" +
            "$type, sort=$sort)"
}
