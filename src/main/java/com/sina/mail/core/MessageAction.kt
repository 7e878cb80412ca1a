/*
 * Defines the actions that can be queued on one message, deleting or moving it, each keyed by
 * account email and message uuid.
 */
package com.sina.mail.core

sealed interface MessageAction {
    /**
     * The message the action is queued for.
     */
    val key: ActionKey

    data class DeleteAction(override val key: ActionKey,
                            val forceDelete: Boolean = false) : MessageAction

    data class ActionKey(
        val accountEmail: String,
        val messageUuid: String
    )


    data class MoveAction(override val key: ActionKey,
                          val targetFolderUuid: String) : MessageAction
}
