/*
 * Turns one CalendarEntity into a Room UPDATE that rewrites every column of the calendar row whose
 * _id equals the entity's primary key. Room takes the SQL from createQuery once, then calls bind
 * for each entity. Nullable strings bind NULL, the two times bind as longs, and the attendee list
 * is written as JSON through Gson, using the type of the dao's calendar converter. OR ABORT makes
 * a constraint failure stop the statement with an error.
 */
package download.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.entity.CalendarEntity
import app.database.entity.gson
import com.sina.mail.core.database.SMCommonCoreDb

/**
 * Hand-written Room update adapter. Indexes 1 to 16 follow the SET list in createQuery, and 17 is
 * the WHERE key.
 */
class CalendarUpdateAdapter(private val converters: CalendarDaoImpl, db: SMCommonCoreDb) :
        EntityDeletionOrUpdateAdapter<CalendarEntity>(db) {
    /**
     * The SET list also writes _id, bound to the same value as the WHERE key, so an update never
     * moves a row to a different key.
     */
    override fun createQuery(): String {
        return "UPDATE OR ABORT `calendar` SET `_id` = ?,`uuid` = ?,`uid` = ?,`method` = ?,`organizer_name` = ?,`organizer_email` = ?,`sender_by_email` = ?,`start_time` = ?,`end_time` = ?,`location` = ?,`summary` = ?,`description` = ?,`message_uuid` = ?,`att_uuid` = ?,`account_email` = ?,`attendee_list` = ? WHERE `_id` = ?"
    }

    override fun bind(statement: SupportSQLiteStatement, entity: CalendarEntity) {
        // A null primary key binds NULL at both 1 and 17. Since _id = NULL matches no row, such an
        // entity updates nothing.
        if (entity.primaryKey == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, entity.primaryKey!!)
        }
        if (entity.uuid == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, entity.uuid)
        }
        if (entity.uid == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, entity.uid)
        }
        if (entity.method == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, entity.method)
        }
        if (entity.organizerName == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, entity.organizerName)
        }
        if (entity.organizerEmail == null) {
            statement.bindNull(6)
        } else {
            statement.bindString(6, entity.organizerEmail)
        }
        if (entity.senderByEmail == null) {
            statement.bindNull(7)
        } else {
            statement.bindString(7, entity.senderByEmail)
        }
        // startTime and endTime are bound with no null branch, so these columns always get a
        // number.
        statement.bindLong(8, entity.startTime)
        statement.bindLong(9, entity.endTime)
        if (entity.location == null) {
            statement.bindNull(10)
        } else {
            statement.bindString(10, entity.location)
        }
        if (entity.summary == null) {
            statement.bindNull(11)
        } else {
            statement.bindString(11, entity.summary)
        }
        if (entity.description == null) {
            statement.bindNull(12)
        } else {
            statement.bindString(12, entity.description)
        }
        if (entity.messageUuid == null) {
            statement.bindNull(13)
        } else {
            statement.bindString(13, entity.messageUuid)
        }
        if (entity.attUuid == null) {
            statement.bindNull(14)
        } else {
            statement.bindString(14, entity.attUuid)
        }
        if (entity.accountEmail == null) {
            statement.bindNull(15)
        } else {
            statement.bindString(15, entity.accountEmail)
        }
        val converter = converters.calendarConverter
        val dataList = entity.attendeeList
        // An empty attendee list is stored as an empty string, not as JSON. Zero attendees become
        // "", while two attendees become the Gson JSON of that two-element list, so a reader must
        // treat "" as "no attendees".
        val tmp = if (dataList.isEmpty()) {
            ""
        } else {
            gson.toJson(dataList, converter.type)
        }
        // Column 16 is always bound as a string and never as NULL.
        statement.bindString(16, tmp)
        if (entity.primaryKey == null) {
            statement.bindNull(17)
        } else {
            // Parameter 17 is the WHERE key and repeats the value bound at 1.
            statement.bindLong(17, entity.primaryKey!!)
        }
    }

}
