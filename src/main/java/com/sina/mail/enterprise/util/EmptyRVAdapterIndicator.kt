/*
 * Shows or hides a view according to a caller-supplied condition, re-evaluated whenever the
 * observer reports a full change, an insertion or a removal.
 */
package com.sina.mail.enterprise.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyRVAdapterIndicator(val adapter: RecyclerView.Adapter<*>, val view: View, val visibilityCondition: () -> Boolean) {

    fun updateVisibility() {
        view.visibility = if (visibilityCondition()) View.VISIBLE else View.GONE
    }

    /**
     * Not registered here, so the caller must register it with the adapter. Item changes and moves
     * are not overridden and leave visibility as it is.
     */
    val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            updateVisibility()
        }

        override fun onItemRangeInserted(positionStart:Int, itemCount:Int) {
            updateVisibility()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateVisibility()
        }
    }

}
