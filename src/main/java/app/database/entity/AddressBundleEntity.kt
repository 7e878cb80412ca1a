/*
 * Groups the sender and the from, to, cc and bcc address lists of a mail, each kept in its own
 * column through SimpleAddressDbConverter, and exposes them through SMAddressBundle.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.TypeConverters
import com.sina.mail.core.SMAddress
import com.sina.mail.core.SMAddressBundle
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SimpleAddress
import com.sina.mail.core.database.entity.SimpleAddressDbConverter

@TypeConverters(SimpleAddressDbConverter::class)
data class AddressBundleEntity(

    @ColumnInfo(name = "sender") override val sender: SimpleAddress?,
    @ColumnInfo(name = "sm_from") override val from: List<SimpleAddress>,
    @ColumnInfo(name = "sm_to") override val to: List<SimpleAddress>,
    @ColumnInfo(name = "cc") override val cc: List<SimpleAddress>,
    @ColumnInfo(name = "bcc") override val bcc: List<SimpleAddress>,

    ) : SMAddressBundle {

    /**
     * Takes the final from entry, so from must hold at least one address or last() throws.
     */
    override val lastFrom: SMAddress
        get() = from.last()

    fun toRecipients(): SMRecipient {
        return SMRecipient(
            to = to, cc = cc, bcc = bcc)
    }

    override fun toString(): String {
        return "TAddressBundle(sender=$sender, from=$from, to=$to, cc=$cc, bcc=$bcc)"
    }
}
