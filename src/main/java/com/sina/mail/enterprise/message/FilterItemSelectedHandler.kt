/*
 * Handles a pick in the message filter popup. It shows the chosen icon and text on the search
 * bar's filter view and tints both with the theme's primary color. It then narrows the list
 * condition by flag and closes the popup. The condition and swipe button list given to the
 * constructor go to setCondition together.
 */
package com.sina.mail.enterprise.message

import androidx.core.widget.TextViewCompat
import com.sina.mail.base.ext.getAttrColorStateList
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.enterprise.R

internal class FilterItemSelectedHandler(
	private val activity: MessageListActivity,
	private val condition: MessageListCondition,
	private val buttonParams: ArrayList<SwipeLayout.SwipeBtn>,
	private val window: MessageFilterPopWindow
) : (MessageFilterPopWindow.FilterItem) -> Unit {
	override fun invoke(item: MessageFilterPopWindow.FilterItem) {
		// If the search bar binding is missing, nothing changes and the popup stays open.
		val searchBar = activity.searchBarBinding?.tvFilter ?: return
		TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(searchBar,
			item.iconRes,
			0,
			0,
			0)

		val tint = activity.getAttrColorStateList(R.attr.colorPrimary)
		TextViewCompat.setCompoundDrawableTintList(searchBar, tint)
		searchBar.setTextColor(tint)
		searchBar.text = item.text
		// Matching is by the displayed label, so text other than the three filter strings restyles
		// the bar but keeps the condition. Unread passes 1 as the third argument, while
		// attachments pass 4 and star passes 2 as the second.
		when (item.text) {
			activity.getString(R.string.filter_unread) -> activity.setCondition(activity.conditionHelper.withFlagFilter(condition, null, 1), buttonParams)
			activity.getString(R.string.filter_att) -> activity.setCondition(activity.conditionHelper.withFlagFilter(condition, 4, null), buttonParams)
			activity.getString(R.string.filter_star) -> activity.setCondition(activity.conditionHelper.withFlagFilter(condition, 2, null), buttonParams)
		}
		window.dismiss()
	}

}
