/*
 * Describes which message list is shown. Each case wraps a MessageSelection and checks in init
 * that its region is the matching kind, so a mismatched selection throws IllegalArgumentException.
 * withSelection builds the same case around a new selection, so callers such as a flag filter can
 * change the selection without changing the case, and the check runs again. Cases use @Parcelize.
 */
package com.sina.mail.enterprise.message

import com.sina.mail.core.MessageRegion
import com.sina.mail.core.MessageSelection
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

sealed interface MessageListCondition : LeftMenuAction {
    val selection: MessageSelection

    fun withSelection(selection: MessageSelection): MessageListCondition

    @Parcelize
    data class AllInbox(override val selection: MessageSelection) : MessageListCondition {

        init {
            // Only a FolderType region whose type is "inbox" passes. Any other region makes the
            // safe cast yield null, and the check fails.
            require((selection.region as? MessageRegion.FolderType)?.type == "inbox")
        }

        override fun withSelection(selection: MessageSelection): MessageListCondition {
            return AllInbox(selection)
        }
    }

    @Parcelize
    data class AllStar(override val selection: MessageSelection) : MessageListCondition {
        init {
            // The selection must filter on the star flag bit (2).
            require((selection.region as? MessageRegion.Flags)?.flags?.and(2) == 2)
        }

        override fun withSelection(selection: MessageSelection): MessageListCondition {
            return AllStar(selection)
        }
    }

    @Parcelize
    data class Folder(
        override val selection: MessageSelection,
        val folderName : String,
        val folderStandardType : String,
    ) : MessageListCondition {

        /**
         * Derived from the region in init and not parcelled, so they are rebuilt from the
         * selection after unparcelling.
         */
        @IgnoredOnParcel
        val email: String
        @IgnoredOnParcel
        val folderUuid: String

        init {
            val region = selection.region
            require(region is MessageRegion.FolderUuid)
            email = region.email
            folderUuid = region.uuid
        }

        override fun withSelection(selection: MessageSelection): MessageListCondition {
            // copy keeps folderName and folderStandardType and runs init again, so the new
            // selection must still have a FolderUuid region.
            return copy(selection = selection)
        }
    }

    @Parcelize
    data class Contact(override val selection: MessageSelection) : MessageListCondition {

        init {
            require(selection.region is MessageRegion.Contact)
        }

        override fun withSelection(selection: MessageSelection): MessageListCondition {
            return Contact(selection)
        }
    }
}
