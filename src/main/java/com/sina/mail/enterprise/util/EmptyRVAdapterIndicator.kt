package com.sina.mail.enterprise.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.base.adapter.BaseViewBindingAdapter

/**
 * Shows `view` when `visibilityCondition()` holds and sets it GONE otherwise. The observer
 * re-checks only on full changes, inserts and removals, not on moves or item updates.
 */
class EmptyRVAdapterIndicator(adapter: BaseViewBindingAdapter<*, *>, val view: View, val visibilityCondition: () -> Boolean) {

    private val adapter: RecyclerView.Adapter<*> = adapter

    private fun updateVisibility() {
        view.visibility = if (visibilityCondition()) View.VISIBLE else View.GONE
    }

    private val mObserver = object : RecyclerView.AdapterDataObserver() {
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
