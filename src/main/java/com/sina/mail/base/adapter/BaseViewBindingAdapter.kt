/*
 * Keeps a list of DiffItem rows behind a RecyclerView, binding each row through subclass hooks and
 * passing clicks on chosen views to a listener along with the row's current position. A list is
 * replaced either all at once or by a diff. The diff is computed on a background dispatcher under
 * a mutex and then applied on the main thread. Selection is tracked by payload keys in a shared
 * set. An adapter observer recounts selected rows into a LiveData whenever rows are inserted,
 * removed or fully refreshed.
 */
package com.sina.mail.base.adapter

import android.annotation.SuppressLint
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.sina.mail.base.lifecycle.NNMutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * notification: ensure all operation on extends class (list, etc.) is on UI thread.
 */
abstract class BaseViewBindingAdapter<T: DiffItem, VH: BaseViewBindingVH<out ViewBinding>>: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Called when a bind or click position no longer maps to an item, so the call is dropped
         * instead of throwing.
         */
        private fun logIndexError(index: Int, curDataSize: Int) {
            Log.w("BVBA", "ignore IndexOutOfBoundsException on bind. index:$index curDataSize:$curDataSize")
        }

        // === selectable ===

        fun setItemSelected(adapter: BaseViewBindingAdapter<*, *>, item: DiffItem, selected: Boolean) {
            // Must run on the main thread; items without a payload key cannot be selected and are
            // ignored.
            assert(Looper.getMainLooper() == Looper.myLooper())
            if (item !is ItemPayload) return

            // When isSelectable() is true this acts as single selection and keeps at most one key
            // in the set; otherwise keys build up as multi-selection.
            val isSelectable = adapter.isSelectable()
            val items = adapter.items
            val selectedKeys = adapter.selectedKeys

            if (isSelectable) {
                val curPosition = items.indexOf(item)
                if (curPosition < 0) return

                val itemKey = item.payload
                val isSelected = selectedKeys.contains(itemKey)
                // The item is already in the requested state, so there is nothing to notify.
                if (isSelected == selected) return

                // In single mode the set holds at most one key, so its first key is the previous
                // selection.
                val oldSelectedKey = selectedKeys.firstOrNull()
                val oldSelectedPosition = if (oldSelectedKey != null) items.indexOfFirst { it is ItemPayload && it.payload == oldSelectedKey } else -1

                selectedKeys.clear()

                // Selecting replaces the old key, while deselecting the current item leaves the
                // set empty.
                if (!isSelected) {
                    selectedKeys.add(itemKey)
                }

                // Passing selectionPayload lets bindItem update only the selection state instead
                // of doing a full rebind.
                val payload = adapter.selectionPayload
                adapter.notifyItemChanged(curPosition, payload)
                if (oldSelectedPosition >= 0) {
                    adapter.notifyItemChanged(oldSelectedPosition, payload)
                }
            } else {
                if (selected) {
                    selectedKeys.add(item.payload)
                } else {
                    selectedKeys.remove(item.payload)
                }
                // Multi-selection recounts every item, so the LiveData only counts keys whose
                // items are still in the list.
                adapter.selectedCount.value = items.count {
                    adapter.selectedCounter(it)
                }
            }
        }
    }

    /**
     * Only read when a view holder is created; holders created before it is set get no click
     * handlers.
     */
    var itemClickListener: ((T, Int, View) -> Unit)? = null

    private val items: MutableList<T> = mutableListOf()
    /**
     * Makes setNewListSuspendCalDiff calls run one after another, so two diffs never apply over
     * each other.
     */
    val listMutex = Mutex()

    // === selectable ===
    var selectable = false
        private set
    /**
     * Unique marker objects sent as payloads: selectablePayload when selection mode toggles,
     * selectionPayload when selected keys change.
     */
    val selectablePayload: Any = Any()
    val selectionPayload: Any = Any()
    val selectableLiveData = NNMutableLiveData(false)

    /**
     * Forwards DiffUtil results to the adapter's range notifications.
     */
    private val listUpdateCallback = object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position, count)

        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position, count)

        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition, toPosition)

        override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position, count, payload)
    }


    /** return Views can trigger `itemClickListener`  */
    abstract fun getClickableViews(vh: VH): List<View>?

    fun getItems(): List<T> {
        // Returns a copy, so callers cannot change the backing list.
        return items.toList()
    }

    fun getItem(pos: Int): T? {
        // Returns null rather than throwing for an out-of-range position.
        return items.getOrNull(pos)
    }

    final override fun getItemCount(): Int =  items.size

    /**
     * bind view holder with item
     * @param payloads optional payload
     */
    abstract fun bindItem(vh: VH, item: T, position: Int, payloads: List<Any>?)

    abstract fun createBindingViewHolder(parent: ViewGroup, viewType: Int): VH

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so setSelectable can check scroll and layout state before notifying.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        @Suppress("UNCHECKED_CAST")
        val vh = holder as VH

        val data = getItem(position)
        // The position can be stale after the list shrank, so the bind is skipped.
        data ?: return logIndexError(position, items.size)

        bindItem(vh, data, position, payloads)
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val vh = holder as VH
        val data = getItem(position)
        data ?: return logIndexError(position, items.size)

        bindItem(vh, data, position, null)
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh = createBindingViewHolder(parent, viewType)
        if (itemClickListener !== null) {
            getClickableViews(vh)?.forEach { clickableView ->
                clickableView.setOnClickListener {
                    // Reads the position at click time rather than at creation time, because the
                    // holder is recycled across rows.
                    vh.doOnBindingAdapterPosition { bindPosition ->
                        val data = getItem(bindPosition)
                        data ?: return@doOnBindingAdapterPosition logIndexError(bindPosition, items.size)

                        itemClickListener!!.invoke(data, bindPosition, clickableView)
                    }
                }
            }
        }
        return vh
    }

    /**
     * Item identity and content equality are left to DiffItem's isSameItem and isSameContent.
     */
    class DiffCallback<T: DiffItem>(private val oldList: List<T>, private val newList: List<T>): DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].isSameItem(newList[newItemPosition])
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].isSameContent(newList[newItemPosition])
        }
    }

    @SuppressLint("NotifyDataSetChanged")
     suspend fun setNewListSuspendCalDiff(list: List<T>) {
        assert(Looper.getMainLooper() == Looper.myLooper())
        // Moves are not detected, so a reordered item shows up as a removal plus an insertion.
        val detectMoves = false

        listMutex.withLock {
            // The copy keeps the diff input stable even if the caller changes list while the diff
            // runs.
            val newList = list.toList()
            val oldCount = items.size
            val newCount = newList.size

            // Empty-to-filled and filled-to-empty cases skip diffing; for example, old 0 and new 5
            // notifies an insert of positions 0 through 4.
            if (oldCount == 0 && newCount == 0) return@withLock
            if (oldCount == 0) {
                items.addAll(newList)
                notifyItemRangeInserted(0, newList.size)
                return@withLock
            }
            if (newCount == 0) {
                items.clear()
                notifyItemRangeRemoved(0, oldCount)
                return@withLock
            }

            val oldList = items.toList()
            // The diff runs off the main thread on a snapshot, and this suspend point lets other
            // code change items in the meantime.
            val diffResult = withContext(Dispatchers.Default) {
                DiffUtil.calculateDiff(DiffCallback(oldList, newList), detectMoves)
            }
            // If items changed during the diff, for example through setList, the diff no longer
            // describes the change, so a full refresh is sent instead.
            val changedMeanwhile = items != oldList
            items.clear()
            items.addAll(newList)
            if (changedMeanwhile) {
                notifyDataSetChanged()
            } else {
                diffResult.dispatchUpdatesTo(listUpdateCallback)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setList(newList: List<T>) {
        assert(Looper.getMainLooper() == Looper.myLooper())
        // Bypasses listMutex and the diff, so every call triggers a full refresh.
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
    }

    init {
        // Recounts selected items after structural changes, so selectedCount stops counting keys
        // whose items were removed; range-changed events do not trigger a recount.
        registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                selectedCount.value = items.count { selectedCounter(it) }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                selectedCount.value = items.count { selectedCounter(it) }
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                selectedCount.value = items.count { selectedCounter(it) }
            }
        })
    }

    // === selectable ===

    open fun isSelectable() = false

    /**
     * Holds payload keys rather than items, so a selection survives replacing an item with a copy
     * that has the same key.
     */
    val selectedKeys = mutableSetOf<Any>()

    val selectedCount = NNMutableLiveData(0)

    private var recyclerView: RecyclerView? = null

    /**
     * Leaving selection mode clears all keys and resets the count.
     */
    fun setSelectable(selectable: Boolean) {
        if (this.selectable != selectable) {
            this.selectable = selectable
            if (!selectable) {
                selectedKeys.clear()
                selectedCount.value = 0
            }

            recyclerView?.let { rv ->
                if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE && !rv.isComputingLayout) {
                    notifyItemRangeChanged(0, itemCount, selectablePayload)
                }
            }

            selectableLiveData.value = selectable
        }
    }

    /**
     * Built from the current items in list order; keys with no matching item are left out.
     */
    val selectedItems get() = items.filter { selectedCounter(it) }

    /**
     * Whether [item] carries a key that is currently selected.
     */
    fun isSelected(item: T) = item is ItemPayload && selectedKeys.contains(item.payload)

    @SuppressLint("NotifyDataSetChanged")
    fun toggleSelectAll() {
        if (isSelectable()) return
        // Selects every payload-bearing item when any of them is unselected, and otherwise clears
        // all; for example, 3 of 5 selected becomes all 5 selected with a count of 5.
        val selectedCount = items.count { selectedCounter(it) }
        val selectableCount = items.count { selectableCounter(it) }
        if (selectedCount < selectableCount) {
            selectedKeys.clear()
            items.forEach { item ->
                if (item is ItemPayload) {
                    selectedKeys.add(item.payload)
                }
            }
            notifyItemRangeChanged(0, itemCount, selectionPayload)
            this.selectedCount.value = selectableCount
        } else {
            selectedKeys.clear()
            notifyItemRangeChanged(0, itemCount, selectionPayload)
            this.selectedCount.value = 0
        }
    }

    /**
     * Only ItemPayload items count as selectable or selected.
     */
    private val selectedCounter = { item: DiffItem -> item is ItemPayload && selectedKeys.contains(item.payload) }
    private val selectableCounter = { item: DiffItem -> item is ItemPayload }
}

/**
 * Runs [block] with the holder's binding adapter position, unless it has none (e.g. removed).
 */
inline fun RecyclerView.ViewHolder.doOnBindingAdapterPosition(block: (Int) -> Unit) {
    // NO_POSITION occurs for removed items or while adapter updates are pending.
    val position = bindingAdapterPosition
    if (position != RecyclerView.NO_POSITION) block(position)
}
