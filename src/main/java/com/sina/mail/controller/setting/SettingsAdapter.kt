/*
 * Backs the settings RecyclerView with its own list of SettingItem, mapping each item subtype to a
 * view type and holder. Clicks come back from the holders: SettingsItemHolder calls
 * dispatchItemClick with its position, which looks up the item and hands it to
 * onItemClickListener.
 */
package com.sina.mail.controller.setting

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sina.mail.enterprise.R

class SettingsAdapter : RecyclerView.Adapter<SettingsItemHolder>() {

    /**
     * While null, item clicks are silently dropped.
     */
    var onItemClickListener: ((SettingItem) -> Unit)? = null

    fun dispatchItemClick(position: Int) {
        // An out-of-range position, such as -1 from a holder that has been removed, gives a null
        // item, so no callback fires.
        getItem(position)?.let { onItemClickListener?.invoke(it) }
    }

    companion object {
        private const val VIEW_TYPE_NORMAL = 10
    }

    private val items = ArrayList<SettingItem>()

    @SuppressLint("NotifyDataSetChanged")
    @Synchronized
    fun setItems(list: List<SettingItem>) {
        items.clear()
        items += list
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = items.getOrNull(position)

    override fun getItemCount() = items.size

    /**
     * Chooses the view type from the runtime subtype of the item at that position.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is SettingItem.NormalItem -> VIEW_TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: SettingsItemHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsItemHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_NORMAL -> NormalItemHolder(
                    inflater.inflate(R.layout.item_settings_normal2, parent, false)
            )
            else -> throw UnsupportedOperationException()
        }
    }


}
