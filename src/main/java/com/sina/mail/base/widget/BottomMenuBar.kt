/*
 * Horizontal RecyclerView that shows a row of icon-and-text menu items and slides up into view
 * near the bottom of the screen. BottomMenuBarAttacher adds an invisible bar to an activity's
 * content frame. The first layout with a positive height and y records shownY and hiddenY, parks
 * the bar at hiddenY with alpha 0 and makes it visible. show and hide then animate between those
 * two positions, and both do nothing until that first layout has run. setData replaces the list
 * the inline adapter binds, and a tap reports its MenuItem through clickListener.
 */
package com.sina.mail.base.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.updatePaddingRelative
import androidx.core.widget.ImageViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.MaterialShapeUtils
import com.sina.mail.base.R
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.databinding.ItemBottomMenuBarBinding
import com.sina.mail.base.ext.getNavigationBarHeight
import com.sina.mail.base.util.DisplayUtils

class BottomMenuBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    object BottomMenuBarAttacher {
        fun attach(
            activity: Activity,
            elevation: Float
        ): BottomMenuBar {
            val bottomMenuBar = BottomMenuBar(activity)
            val content =
                activity.findViewById<FrameLayout>(android.R.id.content)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // WRAP_CONTENT width with horizontal centering makes the bar as wide as its items
                // plus padding, pinned to the bottom center.
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
            bottomMenuBar.layoutParams = params
            // INVISIBLE, unlike GONE, still measures and lays out the bar, so onLayout can compute
            // its positions.
            bottomMenuBar.visibility = View.INVISIBLE
            // If the content frame is not found, the bar is returned without being added to any
            // parent.
            content?.addView(bottomMenuBar)
            bottomMenuBar.setBackgroundResource(R.drawable.shape_bottom_menu_bar_bg)
            // A zero elevation leaves the view's existing elevation as it is.
            if (elevation != 0f) {
                bottomMenuBar.elevation = elevation
            }
            return bottomMenuBar
        }
    }

    class MenuItem(
        val key: String,
        @DrawableRes var iconRes: Int,
        @StringRes var textRes: Int,
        var enabled: Boolean = true,
        @ColorRes val iconStateColorRes: Int = R.color.selector_bottom_menu_icon,
        @ColorRes val textStateColorRes: Int = R.color.selector_bottom_menu_text
    ) {

        /**
         * Compares all six properties. iconRes, textRes and enabled are var, so equality and hash
         * follow any later change to them.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is MenuItem) return false

            if (key != other.key) return false
            if (enabled != other.enabled) return false
            if (iconRes != other.iconRes) return false
            if (textRes != other.textRes) return false
            if (iconStateColorRes != other.iconStateColorRes) return false
            if (textStateColorRes != other.textStateColorRes) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key.hashCode()
            // Folds each property in with the usual multiplier of 31; enabled contributes 1 or 0.
            result = 31 * result + (if (enabled) 1 else 0)
            result = 31 * result + iconRes
            result = 31 * result + textRes
            result = 31 * result + iconStateColorRes
            result = 31 * result + textStateColorRes
            return result
        }

        override fun toString(): String {
            return "MenuItem(" +
                    "key=$key, " +
                    "isEnable=$enabled, " +
                    "iconRes=$iconRes, " +
                    "textRes=$textRes, " +
                    "iconStateColorRes=$iconStateColorRes, " +
                    "textStateColorRes=$textStateColorRes" +
                    ")"
        }

    }

    /**
     * Backing list shared by the adapter and data. data exposes this same list read-only, so it
     * reflects each setData call.
     */
    private val items = mutableListOf<MenuItem>()

    val data: List<MenuItem>
        get() = items

    init {
        animation = null
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        setHasFixedSize(true)
        val inflater = LayoutInflater.from(context)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewBindingVH<ItemBottomMenuBarBinding> =
                BaseViewBindingVH(ItemBottomMenuBarBinding.inflate(inflater, parent, false)).apply {
                    binding.root.setOnClickListener {
                        // During adapter changes, bindingAdapterPosition can be NO_POSITION (-1);
                        // getOrNull then yields null and the tap is ignored.
                        clickListener?.invoke(items.getOrNull(bindingAdapterPosition) ?: return@setOnClickListener)
                    }
                }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Every holder comes from this adapter's onCreateViewHolder, so the cast matches.
                holder as BaseViewBindingVH<ItemBottomMenuBarBinding>
                val item = items.getOrNull(position)?: return
                // Enabled state is set on the root, icon and text so their color selectors can
                // show the disabled state.
                holder.binding.root.isEnabled = item.enabled
                holder.binding.ivBottomMenuIcon.also {
                    it.setImageResource(item.iconRes)
                    ImageViewCompat.setImageTintList(it,
                        ContextCompat.getColorStateList(it.context, item.iconStateColorRes))
                    it.isEnabled = item.enabled
                }
                holder.binding.tvBottomMenuText.also {
                    it.setText(item.textRes)
                    it.setTextColor(ContextCompat.getColorStateList(it.context, item.textStateColorRes))
                    it.isEnabled = item.enabled
                }
            }
        }

        //设置默认边距
        val start = paddingStart.takeIf { it != 0 } ?: DisplayUtils.DimensionHelper.dpToPx(context, 14f)
        // Zero padding is replaced by 14dp on each side, while nonzero paddings from XML are kept;
        // for example, a start padding of 8px stays 8px.
        val end = paddingEnd.takeIf { it != 0 } ?: DisplayUtils.DimensionHelper.dpToPx(context, 14f)
        updatePaddingRelative(
            start = start,
            end = end
        )
    }

    /**
     * Starts false, so the first show call animates and the first hide call returns early.
     */
    var shown = false

    var shownY = 0f

    /**
     * While hiddenY and shownY are still 0, no layout has recorded positions yet.
     */
    var hiddenY = 0f

    val showInterpolator = LinearOutSlowInInterpolator()

    val hideInterpolator = FastOutLinearInInterpolator()

    var clickListener: ((MenuItem) -> Unit)? = null

    var dismissListener: ((BottomMenuBar) -> Unit)? = null

    fun hide() {
        // Returns early before the first layout or when the bar is already hidden. dismissListener
        // fires as the animation starts, not when it ends.
        if (hiddenY == 0f || !shown) return
        animate()
            .setInterpolator(hideInterpolator)
            .y(hiddenY)
            .alpha(0f)
        shown = false
        dismissListener?.invoke(this)
    }

    fun show() {
        // Returns early before the first layout or when the bar is already shown.
        if (shownY == 0f || shown) return
        animate()
            .setDuration(260L)
            .setInterpolator(showInterpolator)
            .y(shownY)
            .alpha(1f)
        shown = true

    }

    var mainButtonDividerPosition: Int = -1

    @SuppressLint("NotifyDataSetChanged")
    fun setData(newItems: List<MenuItem>) {
        // Replaces the contents rather than the list reference, so the adapter and data keep
        // reading the same list.
        items.clear()
        items += newItems
        // Rebinds every row, because no per-item change is computed.
        adapter?.notifyDataSetChanged()
    }

    override fun setElevation(elevation: Float) {
        super.setElevation(elevation)
        // Also passes the elevation to a MaterialShapeDrawable background, if the bar has one, so
        // its shadow matches.
        MaterialShapeUtils.setElevation(this, elevation)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs once: after the first qualifying layout, hiddenY is nonzero. A bar with y of 0, at
        // the top of its parent, never qualifies.
        if (height > 0 && y > 0 && hiddenY == 0f) {
            // Example: y 1800, height 120, navigation bar 100 gives hiddenY 1800 + 120 + 20 = 1940
            // and shownY 1800 − (60 + 100) = 1640.
            hiddenY = y + height + 20
            shownY = y - (height.toFloat() / 2 + getNavigationBarHeight())
            // Moves the bar to its hidden position with alpha 0 before making it visible, so it
            // does not flash at its laid-out spot.
            y = hiddenY
            visibility = VISIBLE
            alpha = 0f
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
