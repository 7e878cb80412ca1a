/*
 * Defines the Room table "local_draft", where each row is a draft written on the device. The row
 * is keyed by a string uuid that the caller supplies rather than one Room generates. Alongside the
 * message fields it stores the account, sender and recipient lists, a send-separately flag, a
 * state with optional text and send time, and links to a remote draft and a linked message. Only
 * stateText and sendTime are nullable, so Room makes every other column NOT NULL. The column name
 * "from" is an SQL keyword, so hand-written queries must quote it.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.sina.mail.core.SimpleAddress
import com.sina.mail.core.database.entity.SimpleAddressDbConverter

/**
 * 本地草稿
 */
@Entity(
    tableName = "local_draft",
    indices = [
        Index("uuid", unique = true),
    ]
)
/**
 * SimpleAddressDbConverter has to handle both a single SimpleAddress for the from column and a
 * List<SimpleAddress> for the to, cc and bcc columns.
 */
@TypeConverters(SimpleAddressDbConverter::class)
data class LocalDraftEntity(

    /**
     * UUID
     */
    @PrimaryKey
    @ColumnInfo(name = "uuid")
    val uuid: String,

    /**
     * subject
     */
    @ColumnInfo(name = "subject")
    val subject: String,

    /**
     * sketch
     */
    @ColumnInfo(name = "sketch")
    val sketch: String,

    @ColumnInfo(name = "date")
    val date: Long,

    @ColumnInfo(name = "account")
    val accountEmail: String,

    /**
     * from
     */
    @ColumnInfo(name = "from")
    val fromAddress: SimpleAddress,

    /**
     * to
     */
    @ColumnInfo(name = "to")
    val toAddresses: List<SimpleAddress>,

    /**
     * cc
     */
    @ColumnInfo(name = "cc")
    val ccAddresses: List<SimpleAddress>,

    /**
     * bcc
     */
    @ColumnInfo(name = "bcc")
    val bccAddresses: List<SimpleAddress>,

    /**
     * whether to send separately
     */
    @ColumnInfo(name = "separately")
    val separately: Boolean,

    @ColumnInfo(name = "for_what")
    val forWhat: Int,

    @ColumnInfo(name = "state")
    val state: Int,

    @ColumnInfo(name = "stateText")
    val stateText: String?,

    @ColumnInfo(name = "sendTime")
    val sendTime: Long?,

    @ColumnInfo(name = "remote_draft_uuid")
    val remoteDraftUuid: String,

    @ColumnInfo(name = "link")
    val link: Int,

    @ColumnInfo(name = "linked_message_uuid")
    val linkedMessageUuid: String,
) {
    /**
     * Prints every column under the label TLocalDraft, using "account" for accountEmail and
     * including the full from, to, cc and bcc address lists.
     */
    override fun toString(): String =
        "TLocalDraft(uuid=$uuid, subject=$subject, sketch=$sketch, date=$date, account=$accountEmail" +
            ", from=$fromAddress, to=$toAddresses, cc=$ccAddresses, bcc=$bccAddresses, separately=$separately" +
            ", forWhat=$forWhat, state=$state, stateText=$stateText, sendTime=$sendTime" +
            ", remoteDraftUuid=$remoteDraftUuid, link=$link, linkedMessageUuid=$linkedMessageUuid)"
}
