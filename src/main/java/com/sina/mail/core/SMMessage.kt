package com.sina.mail.core

import androidx.annotation.IntDef

object SMMessage {

    /**
     * Message flag bits: 1 read, 2 star, 4 attachment, 8 replied, 16 forwarded, 32 system,
     * 64 important, 128 meeting invitation.
     */
    @IntDef(flag = true, value = [1, 2, 4, 8, 16, 32, 64, 128])
    @Retention(AnnotationRetention.SOURCE)
    annotation class MessageFlag
}
