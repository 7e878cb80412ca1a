/*
 * Moves a tapped search-history entry to the front of the activity's history list, puts its text
 * into the search bar, and redraws the list.
 */
package com.sina.mail.enterprise.message

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.sina.mail.base.adapter.BaseViewBindingVH

class HistoryDeleteClickListener(private val activity: MessageSearchActivity,
                                 private val holder: BaseViewBindingVH<*>,
                                 private val etSearchBar: AppCompatEditText) : View.OnClickListener {
    override fun onClick(v: View) {

        // The position is read before the list changes, and removing then re-adding keeps the size
        // unchanged.
        val content = activity.historyList.removeAt(holder.adapterPosition)
        etSearchBar.setText(content)
        etSearchBar.clearFocus()
        activity.historyList.add(0,content)
        activity.historyAdapter?.notifyDataSetChanged()

    }
}
