/*
 * Room row for one collected attachment. The unique index on att_uuid allows at most one row per
 * attachment uuid.
 */
package com.sina.mail.enterprise.attachment.collection

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity("att_collection", indices = [Index(value = ["att_uuid"], unique = true)])
data class TAttCollection(
    @PrimaryKey @ColumnInfo("_id") val pkey: Long?,
    @ColumnInfo("account") val account: String,
    @ColumnInfo("att_uuid") val attUuid: String
)
