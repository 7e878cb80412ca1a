/*
 * Base for transfer-task messages that reads its flag bits through its ENTMessage view, so a
 * subclass must also be an ENTMessage or the flag checks throw ClassCastException.
 */
package com.sina.mail.core.uidmail

import com.sina.mail.core.TransferTask
import com.sina.mail.core.utils.MessageCacheHelper
import com.sina.mail.ixnovik.ENTMessage
import java.io.File

abstract class FlaggedMessage : TransferTask {

    abstract override suspend fun delete()

    final override fun hasFlag(flag: Int) = (this as ENTMessage).flags and flag != 0

    /**
     * True only when every bit of flag is set: flags 0b101 with flag 0b100 gives true, with 0b110
     * gives false.
     */
    final override fun hasFlags(flag: Int) = (this as ENTMessage).flags and flag == flag

    final override val localFile: File get() = File(MessageCacheHelper.cacheDir(this, false), "body")

}
