package com.sina.mail.enterprise.message

import androidx.lifecycle.lifecycleScope
import com.sina.mail.base.widget.BottomMenuBar
import com.sina.mail.enterprise.R
import app.message.MessageEnvelopeItem

internal class BottomMenuClickHandler(private val activity : MessageListActivity) : (BottomMenuBar.MenuItem) -> Unit {
	override fun invoke(item: BottomMenuBar.MenuItem) {
		when(item.key) {
			"1" -> {
				val fragment = activity.listFragment ?: return
				// Key 1 acts on every message row in the adapter, not just the selection. With no
				// message rows it does nothing.
				val messages = fragment.adapter.items().filterIsInstance<MessageEnvelopeItem>()
				if (messages.isEmpty()) return
				fragment.stopRefreshing()
				fragment.messageViewModel.setFlag(1, messages.map { msg -> msg.message }, true)
			}
			"2" -> {
				val fragment = activity.listFragment ?: return
				// The label picks the direction. Any label other than mark-as-read passes false.
				val toRead = item.textRes == R.string.action_mark_as_read
				fragment.applySelectedAction(1, toRead)
			}
			"3" -> {
				val fragment = activity.listFragment ?: return
				val toFlag = item.textRes == R.string.action_mark_as_star
				fragment.applySelectedAction(2, toFlag)
			}
			"4" -> {
				val fragment = activity.listFragment ?: return
				val selectedItems = fragment.adapter.selectedItems()
				if (selectedItems.isEmpty()) return
				// Bit 0x40 of the action flags allows moving the selection to another folder
				val move = (fragment.allowOptionsHelper.getActionFlags(selectedItems) and 0x40) > 0
				if (!move) return
				fragment.popUpFolderListMenu(selectedItems)
			}
			"5" -> {
				val fragment = activity.listFragment ?: return
				val selectedItems = fragment.adapter.selectedItems()
				if (selectedItems.isEmpty()) return
				fragment.stopRefreshing()
				// The delete runs 300 ms later, after refreshing has stopped. If the binding is
				// gone, nothing is deleted. The action flags pick the undo bar (0x10) or the
				// confirmation (0x20, a mail in the trash).
				fragment.binding?.root?.postDelayed({
					fragment.doDeleteMails(fragment.allowOptionsHelper.getActionFlags(selectedItems), selectedItems)
				}, 300L)
			}
		}
	}
}
