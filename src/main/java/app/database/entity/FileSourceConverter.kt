/*
 * Converts a RefFileSource to and from one text column, written as the subtype tag, a colon, then
 * the Gson JSON of the value; reading picks the class from that tag.
 */
package app.database.entity

import androidx.room.TypeConverter
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.RefFileSource

object FileSourceConverter {

    // format: type:json

    @JvmStatic
    @TypeConverter
    fun toDbString(v : RefFileSource?): String {
        return when (v) {
            null -> ""
            is RefFileSource.PathSource -> "Path:" + gson.toJson(v)
            is RefFileSource.UrlSource -> "Url:" + gson.toJson(v)
            is RefFileSource.AttachmentSource -> "Attachment:" + gson.toJson(v)
        }
    }

    @JvmStatic
    @TypeConverter
    fun fromDbString(str :String): RefFileSource? {

        // An empty string is what toDbString writes for null, so it maps back to null here.
        if (str.isEmpty()) return null

        fun throwEx() {
            SMLog.debug("illegal str:" + str)
            throw IllegalStateException()
        }

        // With limit = 2 the split happens only at the first colon, so colons inside the JSON stay
        // in the second part.
        val ss = str.split(":", limit = 2);
        if (ss.size != 2) throwEx()

        val t = ss[0]
        val v = ss[1]
        if (t.isEmpty() || v.isEmpty()) throwEx()

        return when (t) {
            "Url" -> gson.fromJson(v, RefFileSource.UrlSource::class.java)
            "Path" -> gson.fromJson(v, RefFileSource.PathSource::class.java)
            "Attachment" -> gson.fromJson(v, RefFileSource.AttachmentSource::class.java)
            else -> throwEx().let { null }
        }
    }
}
