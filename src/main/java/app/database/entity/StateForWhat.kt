/*
 * Row projection of a draft uuid with its state and for_what columns; count() returns forWhat.
 */
package app.database.entity

import androidx.room.ColumnInfo
import com.sina.mail.core.LocalDraft

data class StateForWhat(
    @ColumnInfo(name = "uuid") val uuid: String,
    @ColumnInfo(name = "state") val state: Int,
    @ColumnInfo(name = "for_what") val forWhat: Int
) : LocalDraft.Countable {
    override fun count(): Int = forWhat;
}
