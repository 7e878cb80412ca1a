/*
 * Query result joining a signature with its account's default sid.
 */
package app.database.entity2

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Ignore

// 带默认标记的签名
data class SignatureWithDef(
    @Embedded
    val signature: Signature,
    @ColumnInfo(name = "def_sid")
    val defSid: String?,
) {
    /**
     * A null or empty defSid never marks a default, even when sid is empty.
     */
    @Ignore
    val isDefault: Boolean = signature.sid == defSid && !defSid.isNullOrEmpty()
}
