/*
 * Backs a RecyclerView of settings rows: setItems replaces the whole list, getItemViewType maps
 * each SettingsItem subtype to an integer code, onCreateViewHolder inflates the matching binding
 * and holder for that code, and onBindViewHolder passes the item at that position to the holder's
 * bind. The items list is the state read by every adapter callback. setItems and update are
 * synchronized on the adapter, and each one notifies RecyclerView after it changes the list.
 * Clicks reach onItemClickListener only when a holder calls dispatchItemClick with its position.
 */
package com.sina.mail.enterprise.setting

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.enterprise.databinding.ItemSettingInfoSwitchBinding
import com.sina.mail.enterprise.databinding.ItemSettingSwitchBinding
import com.sina.mail.enterprise.databinding.ItemSettingsAccountSimpleBinding
import com.sina.mail.enterprise.databinding.ItemSettingsButtonBinding
import com.sina.mail.enterprise.databinding.ItemSettingsEditorBinding
import com.sina.mail.enterprise.databinding.ItemSettingsLabelBinding
import com.sina.mail.enterprise.databinding.ItemSettingsNormal2Binding
import com.sina.mail.enterprise.databinding.ItemSettingsNormalBinding
import com.sina.mail.enterprise.databinding.LayoutSpaceBinding

class SettingsAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the owning screen; while it is null, dispatchItemClick does nothing.
     */
    var onItemClickListener: ((SettingsItem) -> Unit)? = null

    val itemMap = LinkedHashMap<Any?, Any?>()

    val items = arrayListOf<SettingsItem>()

    fun dispatchItemClick(holder: SettingsItemHolder, pos: Int) {
        // A stale or out-of-range position gives null from getOrNull, so the click is dropped
        // instead of throwing.
        items.getOrNull(pos)?.let { onItemClickListener?.invoke(it) }
    }

    @Synchronized
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<SettingsItem>) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not seen until setItems is called again.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // These codes must match the branches of onCreateViewHolder. A new SettingsItem subtype
        // needs a code here and a holder there, or creating its row throws
        // UnsupportedOperationException.
        return when (items[position]) {
            is SettingsItem.NormalItem -> 0
            is SettingsItem.Normal2Item -> 10
            is SettingsItem.AccountSimpleItem -> 1
            is SettingsItem.ButtonItem -> 5
            is SettingsItem.LabelItem -> 6
            is SettingsItem.SwitchItem -> 7
            is SettingsItem.EditorItem -> 8
            is SettingsItem.SpaceItem -> 9
            is SettingsItem.InfoSwitchItem -> 11
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder built in onCreateViewHolder must extend SettingsItemHolder, or this cast
        // fails.
        val holder = holder as SettingsItemHolder
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val binding = ItemSettingsNormalBinding.inflate(inflater, parent, false)
                NormalHolder(binding)
            }
            1 -> {
                val binding = ItemSettingsAccountSimpleBinding.inflate(inflater, parent, false)
                SimpleAccountHolder(binding)
            }
            5 -> {
                val binding = ItemSettingsButtonBinding.inflate(inflater, parent, false)
                ButtonItemHolder(binding)
            }
            6 -> {
                val binding = ItemSettingsLabelBinding.inflate(inflater, parent, false)
                LabelHolder(binding)
            }
            7 -> {
                val binding = ItemSettingSwitchBinding.inflate(inflater, parent, false)
                SwitchViewHolder(binding)
            }
            8 -> {
                val binding = ItemSettingsEditorBinding.inflate(inflater, parent, false)
                EditorItemHolder(binding)
            }
            9 -> {
                val binding = LayoutSpaceBinding.inflate(inflater, parent, false)
                SpaceViewHolder(binding)
            }
            10 -> {
                val binding = ItemSettingsNormal2Binding.inflate(inflater, parent, false)
                NormalTwoHolder(binding)
            }
            11 -> {
                val binding = ItemSettingInfoSwitchBinding.inflate(inflater, parent, false)
                InfoSwitchHolder(binding)
            }
            else -> {
                throw UnsupportedOperationException()
            }
        }
    }

    // An existing entry is replaced if it equals the new item or has the same type and title.
    @Synchronized
    fun update(item: SettingsItem) {
        // Only the first match is replaced; with no match the list stays unchanged and nothing is
        // redrawn. For example, a new SwitchItem with the same title as the SwitchItem at index 3
        // replaces index 3 even if its other fields differ.
        val p = items.indexOfFirst { it == item || it::class.java == item::class.java && it.title == item.title }
        if (p >= 0) {
            items[p] = item
            notifyItemChanged(p)
        }
    }

}
