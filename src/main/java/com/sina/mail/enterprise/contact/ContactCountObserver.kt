/*
 * Reacts to each new contact count by writing it into the list activity's title, then updating the
 * bottom menu. The write-mail item is enabled whenever anything is selected. The delete item is
 * enabled only when the selection is non-empty and holds no type-2 entry.
 */
package com.sina.mail.enterprise.contact

import androidx.lifecycle.Observer
import com.sina.mail.enterprise.R

class ContactCountObserver(private val activity: ContactListActivity): Observer<Int> {

    override fun onChanged(count: Int) {
        activity.activityBinding.iosTitleBar.tvTitle.text = activity.getString(R.string.title_items_format, count)

        activity.bottomMenuBar?.let { menuBar ->
            val selectedItems = activity.contactFragment?.adapter?.selectedItems

            val enabled = !selectedItems.isNullOrEmpty()

            // Deleting is only offered when no selected item is of type 2.
            val roleNormal = !selectedItems.isNullOrEmpty() && selectedItems.none { item -> item.type == 2 }

            for (item in menuBar.data) {
                when (item.key) {
                    "write_mail" -> {
                        item.enabled = enabled
                    }

                    "delete" -> {
                        item.enabled = roleNormal
                    }
                }
            }

            // The menu items' flags are changed in place, so the adapter must be told to redraw
            // before the new enabled states show.
            menuBar.adapter?.notifyDataSetChanged()
        }
    }
}
