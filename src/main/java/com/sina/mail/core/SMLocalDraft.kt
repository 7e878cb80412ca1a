package com.sina.mail.core

/**
 * Local draft structure, describes all elements of a local existed draft
 */
data class LocalDraft(val meta: DraftMeta, val body: String, val attachments: List<Attachment>) {

    /**
     * Only uuid, date, account, from and separately must be given; every other field has a
     * default, and saveSent is true unless stated.
     *
     * forWhat 0 is a draft kept in the local draft box, 1 a mail in the sending box. state 0 is
     * idle, 1 saving to the server (forWhat 0) or sending (forWhat 1), 2 failed (the reason in
     * stateText). link 1 answers and 2 forwards the message linkedMessageUuid.
     */
    data class DraftMeta(
            val uuid: String,
            val date: Long,
            val account: String,
            val from: SMAddress,
            val recipient: SMRecipient = SMRecipient.EMPTY,
            val separately: Boolean,
            val subject: String = "",
            val sketch: String = "",
            val forWhat: Int = 0,
            val state: Int = 0,
            val stateText: String = "",
            val remoteDraftUuid: String = "",
            val link: Int = 0,
            val linkedMessageUuid: String = "",
            val saveSent: Boolean = true,
            val sendTime: Long = 0
    ) {
        /** The uuid, as the list's callers name it. */
        val id: String get() = uuid
    }

    interface Countable {
        fun count(): Int
    }

}
