/*
 * Pairs a row _id, possibly null, with its flags column.
 */
package app.database.entity

import androidx.room.ColumnInfo

class IdFlags(
    @ColumnInfo(name = "flags") val flags: Int,
    @ColumnInfo(name = "_id") val id: Long?,
)
