package com.sina.mail.core

sealed interface MessageAction {
    /**
     * Delete always has a key; Move may carry a null key and folder.
     */
    val key: Key?

    data class Delete(override val key: Key,
                      val forceDelete: Boolean = false) : MessageAction

    data class Key(
        val accountEmail: String,
        val messageUuid: String
    )


    data class Move(override val key: Key? = null,
                    val targetFolderUuid: String? = null) : MessageAction
}
