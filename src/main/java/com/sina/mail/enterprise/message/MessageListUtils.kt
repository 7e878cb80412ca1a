/*
 * Helpers for message list screens. They choose the swipe actions for a list condition and replace
 * the flag filter on a condition's selection, keeping the condition's case.
 */
package com.sina.mail.enterprise.message

import android.content.Context
import android.util.TypedValue
import com.google.android.material.R as MaterialR
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.core.FlagFilter
import com.sina.mail.core.MessageSelection
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.SwipeButtonFactory

object MessageListUtils {

    // Resolves a color attribute from the context's theme to its color resource id, which the swipe
    // buttons take. The boolean result of resolveAttribute is not checked.
    private fun Context.themeColorRes(attr: Int): Int {
        val typedValue = TypedValue()
        theme.resolveAttribute(attr, typedValue, true)
        return typedValue.resourceId
    }

    /**
     * Inbox, starred and ordinary folders get the default buttons, and trash and junk get the
     * compact set. Drafts get a single delete button, and any other condition, such as Contact,
     * gets an empty list.
     */
    fun getSwipeButtons(context: Context, condition: MessageListCondition): ArrayList<SwipeLayout.SwipeBtn> {
        return when (condition) {
            is MessageListCondition.AllStar, is MessageListCondition.AllInbox -> SwipeButtonFactory.defaultSwipeButtons(context)
            is MessageListCondition.Folder -> when (condition.folderStandardType) {
                "trash", "junk" -> SwipeButtonFactory.compactSwipeButtons(context)
                "drafts" -> ArrayList<SwipeLayout.SwipeBtn>().apply {
                    // The drafts delete button takes colorOnPrimary from the theme for both of its
                    // color arguments.
                    add(
                        SwipeLayout.SwipeBtn(
                            "delete", R.drawable.ic_delete_24,
                            context.themeColorRes(MaterialR.attr.colorOnPrimary),
                            context.themeColorRes(MaterialR.attr.colorOnPrimary),
                            R.color.deleteb
                        )
                    )
                }

                else -> SwipeButtonFactory.defaultSwipeButtons(context)
            }

            else -> ArrayList()
        }
    }

    /**
     * The selection's flag filter is replaced wholesale, and excludeFlags is used as given. For
     * AllStar, bit 2 is ORed in: flags 1 gives 3 and null gives 2. This keeps AllStar's init check
     * passing when withSelection rebuilds it.
     */
    fun withFlagFilter(listCondition: MessageListCondition, flags: Int?, excludeFlags: Int?): MessageListCondition {
        // Starred lists always keep the star flag bit (2).
        val filterFlags = if (listCondition is MessageListCondition.AllStar) {
            if (flags != null) 2 or flags else 2
        } else {
            // Other conditions take flags unchanged, including null.
            flags
        }
        val selection: MessageSelection = listCondition.selection
        return listCondition.withSelection(selection.copy(flagFilter = FlagFilter(filterFlags, excludeFlags)))
    }
}
