/*
 * Passes each selected count to the activity, with whether it equals the adapter's selectable
 * count, meaning all are selected.
 */
package com.sina.mail.enterprise.message

import androidx.lifecycle.Observer

class IntegerObserver(private val owner: MessageListActivity, private val adapter: MessageAdapter) : Observer<Int> {

    override fun onChanged(value: Int) {
        owner.updateSelectMode(value, value == adapter.selectableCount())
    }

}
