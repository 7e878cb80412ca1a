/*
 * Holds Long values read from columns named min and max, either possibly null.
 */
package app.database.entity

import androidx.room.ColumnInfo

data class MinMaxLong(
    @ColumnInfo(name = "min") val min: Long?,
    @ColumnInfo(name = "max") val max: Long?
)
