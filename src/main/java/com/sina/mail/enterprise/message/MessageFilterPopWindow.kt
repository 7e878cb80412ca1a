/*
 * A popup window that shows a vertical list of filter choices, each an icon with a label, and
 * closes after one is tapped. filterItems must be filled and onFilterSelected set for choices to
 * appear and be reported. The adapter reads filterItems directly, so the list is the shared state
 * between the caller and the rows. init sets the lazily inflated layout as the content view and
 * sets up the RecyclerView with dividers. The popup is wrap-content sized and can be dismissed by
 * a touch outside it.
 */
package com.sina.mail.enterprise.message

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.ext.getAttrColor
import com.sina.mail.base.widget.recyclerview.divider.DividerSize
import com.sina.mail.base.widget.recyclerview.divider.HorizontalDividerItemDecoration
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.ItemMessageFilterBinding
import com.sina.mail.enterprise.databinding.LayoutMessageFilterPopBinding

class MessageFilterPopWindow(val context: Context) : PopupWindow(context) {

    /**
     * Inflated on first access, which happens in init when it becomes the content view.
     */
    private val binding by lazy {
        LayoutMessageFilterPopBinding.inflate(LayoutInflater.from(context))
    }

    class FilterItem(@DrawableRes val iconRes: Int, val text: String)

    companion object {
        const val DEFAULT_FILTER_TYPE = 0
    }

    var onFilterSelected: ((FilterItem) -> Unit)? = null
    /**
     * The adapter holds no copy, so any change to this list after showing needs an adapter notify
     * call.
     */
    var filterItems: MutableList<FilterItem> = ArrayList()

    val adapter = object : RecyclerView.Adapter<BaseViewBindingVH<ItemMessageFilterBinding>>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewBindingVH<ItemMessageFilterBinding> {
            val binding = ItemMessageFilterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            val vh = BaseViewBindingVH(binding)
            vh.binding.unreadText.setOnClickListener {
                // The position is read at click time rather than captured at creation, so recycled
                // holders report the row they currently show.
                onFilterSelected?.invoke(filterItems[vh.bindingAdapterPosition])
                dismiss()
            }
            return vh
        }

        override fun getItemCount(): Int = filterItems.size

        override fun onBindViewHolder(
            holder: BaseViewBindingVH<ItemMessageFilterBinding>,
            position: Int
        ) {
            // An out-of-range position gives null, which clears the icon (resource 0) and the
            // text.
            val item = filterItems.getOrNull(position)

            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                holder.binding.unreadText,
                item?.iconRes ?: 0,
                0,
                0,
                0
            )
            holder.binding.unreadText.text = item?.text
        }
    }

    init {
        contentView = binding.root
        // Taps on the root outside the list rows also close the popup.
        contentView.setOnClickListener { dismiss() }
        setBackgroundDrawable(BitmapDrawable(context.resources))

        binding.secondaryList.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context).apply {
                size(1)
                val applyDimension = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    15f,
                    context.resources.displayMetrics
                )
                // Rounds half away from zero: at density 2.75, 15dp is 41.25, plus 0.5 gives
                // 41.75, truncated to 41 px.
                var marginPx = (if (applyDimension >= 0f) applyDimension + 0.5f else applyDimension - 0.5f).toInt()
                // keep at least one pixel of margin after rounding
                if (marginPx == 0) {
                    marginPx = 1
                }
                margin(DividerSize(marginPx, marginPx))
                color(context.getAttrColor(R.attr.app_divider_color))
            }.build())
            adapter = this@MessageFilterPopWindow.adapter
        }

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        // Focusable lets the popup take key events such as back while it is shown.
        isFocusable = true
    }
}
