package com.sina.mail.core.utils

/**
 * Result of ListDiffer.diff. Each list is null rather than empty when it has no elements.
 */
class ContactDiff<out L, out R>(

        /**
         * is null if no element added
         */
        @JvmField
        val added: List<R>?,

        /**
         * Get the elements that the left contains but right not,
         * is null if no element removed
         */
        @JvmField
        val removed: List<L>?,

        /**
         * The matched pairs for which the callback's isContentChanged returned true (the callers'
         * callbacks return true when the item changed); is null if there are none
         */
        @JvmField
        val changed: List<Pair<L, R>>?
)
