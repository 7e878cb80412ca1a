/*
 * Defines the Room table "calendar", where each row holds one calendar invitation taken from a
 * mail message: the event fields, plus the uuids of the message and attachment it came from and
 * the owning account. Room builds the table from the constructor properties, and the attendee list
 * passes through ICalendarConverter on its way in and out. The companion helper produces an
 * updated row that keeps the same primary key and record uuid, so the result still refers to the
 * same stored row.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.sina.mail.core.SmiCalendarInvite
import com.sina.mail.core.database.entity.ICalendarConverter

/**
 * Both uuid and message_uuid carry unique indexes, so the table holds at most one row per record
 * uuid and at most one calendar row per message; a second insert for the same message breaks the
 * constraint unless the DAO's conflict strategy handles it.
 */
@Entity(
    tableName = "calendar",
    indices = [
        Index("uuid", unique = true),
        Index("message_uuid", unique = true),
    ]
)
/**
 * A converter declared on the entity class applies to all of its fields; attendeeList is the only
 * column of a type Room cannot store directly, so ICalendarConverter must map List<EventAttendee>
 * to a column value and back.
 */
@TypeConverters(ICalendarConverter::class)
data class CalendarEntity(

    @PrimaryKey
    @ColumnInfo(name = "_id")
    val primaryKey: Long?,

    /**
     * 这里的 uuid 是数据库记录的 uuid，不是 calendar event 的 uid
     */
    @ColumnInfo(name = "uuid")
    val uuid: String,

    /**
     * The unique identifier for a calendar component.
     */
    @ColumnInfo(name = "uid")
    val uid: String,

    /**
     * Calendar method, e.g. REQUEST, REPLY, CANCEL.
     */
    @ColumnInfo(name = "method")
    val method: String,

    /**
     * Calendar organizer name.
     */
    @ColumnInfo(name = "organizer_name")
    val organizerName: String,

    /**
     * Calendar organizer address.
     */
    @ColumnInfo(name = "organizer_email")
    val organizerEmail: String,

    /**
     * Calendar event sent by address.
     */
    @ColumnInfo(name = "sender_by_email")
    val senderByEmail: String,

    /**
     * Calendar event start time.
     */
    @ColumnInfo(name = "start_time")
    val startTime: Long,

    /**
     * Calendar event end time.
     */
    @ColumnInfo(name = "end_time")
    val endTime: Long,

    /**
     * Location of the calendar event.
     */
    @ColumnInfo(name = "location")
    val location: String,

    /**
     * Short event description.
     */
    @ColumnInfo(name = "summary")
    val summary: String,

    /**
     * Full event details.
     */
    @ColumnInfo(name = "description")
    val description: String,

    @ColumnInfo(name = "message_uuid")
    val messageUuid: String,

    @ColumnInfo(name = "att_uuid")
    val attUuid: String,

    @ColumnInfo(name = "account_email")
    val accountEmail: String,

    /**
     * Attendee list
     */
    @ColumnInfo(name = "attendee_list")
    val attendeeList: List<SmiCalendarInvite.EventAttendee>,
) {
    /**
     * Prints every column under the label TCalendar, with pkey for the primary key; description
     * and the whole attendee list are included, so one call can produce long output.
     */
    override fun toString(): String =
        "TCalendar(pkey=$primaryKey, uuid=$uuid, uid=$uid, method=$method, organizerName=$organizerName" +
            ", organizerEmail=$organizerEmail, senderByEmail=$senderByEmail, startTime=$startTime, endTime=$endTime" +
            ", location=$location, summary=$summary, description=$description, messageUuid=$messageUuid, attUuid=$attUuid" +
            ", accountEmail=$accountEmail, attendeeList=$attendeeList)"

    companion object {
        /**
         * Changes only method and attendeeList and copies every other field, primary key included.
         * For example, an entity with method REQUEST and two attendees, called with "CANCEL" and
         * an empty list, yields a row with the same _id, uuid, uid and times, method CANCEL and no
         * attendees. The passed list is stored as given.
         */
        fun copyWithMethodAndAttendees(
            entity: CalendarEntity,
            method: String,
            attendeeList: List<SmiCalendarInvite.EventAttendee>,
        ): CalendarEntity {
            // No constructor parameter has a default, so adding a column to the class makes this
            // call fail to compile until the new field is passed through here.
            return CalendarEntity(
                primaryKey = entity.primaryKey,
                uuid = entity.uuid,
                uid = entity.uid,
                method = method,
                organizerName = entity.organizerName,
                organizerEmail = entity.organizerEmail,
                senderByEmail = entity.senderByEmail,
                startTime = entity.startTime,
                endTime = entity.endTime,
                location = entity.location,
                summary = entity.summary,
                description = entity.description,
                messageUuid = entity.messageUuid,
                attUuid = entity.attUuid,
                accountEmail = entity.accountEmail,
                attendeeList = attendeeList
            )
        }
    }
}
