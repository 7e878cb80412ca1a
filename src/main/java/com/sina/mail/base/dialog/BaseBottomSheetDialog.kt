/*
 * A bottom-sheet dialog fragment that shows a menu either as a vertical list of LinearItem rows or
 * as a grid of GridItem cells, configured entirely from its arguments Bundle.
 * DialogShowHelper.show turns a BottomSheetBuilder into those arguments ("layout" 1 or 2, the item
 * list, title, background, autoDismiss), reusing a fragment already registered under the same tag
 * when there is one. onViewCreated then loads the arguments into the shared items list, picks the
 * layout manager, paddings and header, and installs an adapter that reads that same list. Each
 * row's click is handled by a BottomSheetItemClickListener built with this dialog and the row's
 * holder, and setItemClickListener decides whether a click dismisses the sheet first.
 */
package com.sina.mail.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.databinding.ItemBottomMenuDialogGridBinding
import com.sina.mail.base.databinding.ItemBottomMenuDialogLinearBinding
import com.sina.mail.base.databinding.PopupBottomBinding
import com.sina.mail.base.ext.getAttrColorStateList
import com.sina.mail.base.ext.getStringOrDefault
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.base.util.DisplayUtils
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.widget.recyclerview.divider.DividerSize
import com.sina.mail.base.widget.recyclerview.divider.HorizontalDividerItemDecoration

class BaseBottomSheetDialog : BaseDialogFragment() {

    companion object {
        /**
         * Zero stands for "not set" for every resource id, colour and layout value here; Android
         * never assigns 0 as a valid resource id, so it cannot clash with a real one.
         */
        const val DEFAULT_VALUE = 0
    }

    private var _binding: PopupBottomBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why show goes through _binding with safe calls instead.
     */
    private val binding: PopupBottomBinding get() = _binding!!

    /**
     * Already wrapped by setItemClickListener, so when autoDismiss is on, invoking it dismisses
     * the sheet before the caller's listener runs.
     */
    internal var itemClickListener: ((MenuItem) -> Unit)? = null
    /**
     * Held only as a field and never put in the arguments, so it is present only when show has
     * assigned it on this instance.
     */
    private var headerViewFactory: ((ViewGroup) -> View)? = null

    /**
     * Shared by onViewCreated, the adapter and the reuse path in show; it holds LinearItem or
     * GridItem values, and the adapter reads it live, so replacing its contents and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    internal val items = arrayListOf<MenuItem>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing the fragment's theme keeps any style set on the DialogFragment applied to the
        // BottomSheetDialog.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PopupBottomBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        // Runs before super.onStart, which is where DialogFragment shows the dialog, so the dim is
        // in place before the sheet appears.
        applyDim()
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.binding
        // Without arguments the method stops here and the RecyclerView never gets an adapter or
        // layout manager, so the sheet shows only the inflated layout.
        val args = arguments ?: return

        // setup background

        val bgDrRes = args.getInt("bgDrRes", DEFAULT_VALUE)
        // A zero id keeps whatever background the inflated layout already has.
        if (bgDrRes != DEFAULT_VALUE) {
            view.setBackgroundResource(bgDrRes)
        }

        // setup header

        val title = args.getString("popupTitle", "")
        // Bundle.getString with a default returns "" when the key is missing, so an unset title
        // hides the title view rather than showing empty space.
        if (title.isEmpty()) {
            binding.ppbPopupTitle.visibility = View.GONE
        } else {
            binding.ppbPopupTitle.visibility = View.VISIBLE
            binding.ppbPopupTitle.text = title
        }

        // The factory is called with the header container as parent, but the returned view is
        // attached only inside the branch below, because the grid branch may use a minimum height
        // instead.
        val headerView: View? = headerViewFactory?.invoke(binding.ppbListHeaderContainer)
        val layoutManager: RecyclerView.LayoutManager
        // Only 1 selects the list; 2, a missing key (0) and any other value all fall to the grid
        // branch.
        when (args.getInt("layout", DEFAULT_VALUE)) {
            1 -> {
                layoutManager = LinearLayoutManager(view.context)

                // The list gets 10dp of extra bottom padding on top of its layout padding, plus
                // 1dp dividers inset 16dp on each side and coloured from the theme's divider
                // attribute.
                binding.ppbListRV.apply {
                    setPadding(
                        paddingStart,
                        paddingTop,
                        paddingEnd,
                        paddingBottom + DisplayUtils.DimensionHelper.dpToPx(context, 10f)
                    )

                    addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(context)
                            .size(DisplayUtils.DimensionHelper.dpToPx(context, 1f))
                            .margin(
                                DividerSize(
                                    DisplayUtils.DimensionHelper.dpToPx(context, 16f),
                                    DisplayUtils.DimensionHelper.dpToPx(context, 16f)
                                )
                            )
                            .color(
                                ContextCompat.getColor(context, context.theme.resolveAttrResId(androidx.appcompat.R.attr.divider))
                            )
                            .build()
                    )
                }

                // update items

                items.clear()
                // A missing or null list leaves items empty, so the list simply shows no rows.
                args.getParcelableArrayList<LinearItem>("linearItems")?.also {
                    items.addAll(it)
                }

                // In the list layout the header is added whether or not a title is shown.
                if (headerView != null) {
                    binding.ppbListHeaderContainer.addView(headerView)
                }
            }
            else -> {
                // update items

                items.clear()
                args.getParcelableArrayList<GridItem>("gridItems")?.also {
                    items.addAll(it)
                }

                // Columns equal the item count up to four: 3 items give 3 columns in one row, 7
                // items give 4 columns over two rows. The grid therefore needs at least one item,
                // since GridLayoutManager requires a span count of at least 1.
                layoutManager = GridLayoutManager(view.context, Math.min(items.size, 4))

                // dp to px, rounded half away from zero and at least 1px
                val paddingH = if (items.size < 4) {
                    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, requireContext().resources.displayMetrics)
                    val rounded = (if (px >= 0f) px + 0.5f else px - 0.5f).toInt()
                    if (rounded == 0) 1 else rounded
                } else {
                    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, requireContext().resources.displayMetrics)
                    val rounded = (if (px >= 0f) px + 0.5f else px - 0.5f).toInt()
                    if (rounded == 0) 1 else rounded
                }
                // Adds to the existing padding rather than replacing it, so layout padding is
                // kept.
                binding.ppbListRV.setPadding(
                    binding.ppbListRV.paddingStart + paddingH,
                    binding.ppbListRV.paddingTop,
                    binding.ppbListRV.paddingEnd + paddingH,
                    binding.ppbListRV.paddingBottom,
                )

                // When there is neither a title nor a header, the empty header container gets a
                // 28dp minimum height to act as top spacing above the grid.
                if (title.isEmpty() && headerView == null) {
                    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, requireContext().resources.displayMetrics)
                    val rounded = (if (px >= 0f) px + 0.5f else px - 0.5f).toInt()
                    binding.ppbListHeaderContainer.minimumHeight = if (rounded == 0) 1 else rounded
                } else {
                    headerView?.also {
                        binding.ppbListHeaderContainer.addView(it)
                    }
                }

                // The 16dp footer minimum height applies only in the grid layout, using the same
                // round-half-away-from-zero and at-least-1px conversion as above.
                val footerPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, requireContext().resources.displayMetrics)
                val footerHeight = (if (footerPx >= 0f) footerPx + 0.5f else footerPx - 0.5f).toInt()
                binding.ppbListFooterContainer.minimumHeight = if (footerHeight == 0) 1 else footerHeight
            }
        }

        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int {
                return items.size
            }

            override fun getItemViewType(position: Int): Int {
                // Type 1 for LinearItem and 2 for everything else; onCreateViewHolder inflates the
                // list row only for type 1, so any non-LinearItem gets the grid cell.
                return if (items.getOrNull(position) is LinearItem) 1 else 2
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The cast holds because onCreateViewHolder only ever returns BaseViewBindingVH
                // instances.
                val vh = holder as BaseViewBindingVH<*>
                val item = items.getOrNull(position) ?: return
                val context = vh.binding.root.context
                val vb = vh.binding
                if (vb is ItemBottomMenuDialogLinearBinding) {
                    val itemVB = vb
                    // An item whose class does not match the inflated binding is left unbound
                    // instead of throwing.
                    val linearItem = (item as? LinearItem) ?: return
                    // icon1
                    itemVB.ivBottomMenuPopupIconStart.apply {
                        // With no start icon the view is gone, and setImageResource(0) clears any
                        // image left from a recycled row.
                        setVisibleOrGone(linearItem.iconStartRes != DEFAULT_VALUE)
                        setImageResource(linearItem.iconStartRes)
                        if (linearItem.iconStartColorRes != DEFAULT_VALUE) {
                            ImageViewCompat.setImageTintList(this, ContextCompat.getColorStateList(context, linearItem.iconStartColorRes))
                        }
                    }

                    // title
                    itemVB.tvBottomMenuPopupTitle.also {
                        it.text = linearItem.titleText
                        val color = if (linearItem.titleColorRes != DEFAULT_VALUE) {
                            ContextCompat.getColorStateList(context, linearItem.titleColorRes)
                        } else {
                            context.getAttrColorStateList(android.R.attr.textColorPrimary)
                        }
                        it.setTextColor(color)
                        // A row that has only a title, with no start icon, subtitle or end icon,
                        // centres the text across the full width; otherwise the text starts at the
                        // left edge and wraps its content so the other views fit beside it.
                        if (linearItem.iconStartRes == DEFAULT_VALUE
                            && linearItem.subTitleText.isEmpty()
                            && linearItem.iconEndRes == DEFAULT_VALUE
                        ) {
                            it.gravity = Gravity.CENTER
                            it.layoutParams = it.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
                        } else {
                            it.gravity = Gravity.START
                            it.layoutParams = it.layoutParams.apply { width = ViewGroup.LayoutParams.WRAP_CONTENT }
                        }
                    }
                    // subTitle
                    itemVB.tvBottomMenuPopupSubTitle.also {
                        // An empty subtitle hides its view, and the title-only centring above
                        // depends on that same empty check.
                        it.setVisibleOrGone(linearItem.subTitleText.isNotEmpty())
                        it.text = linearItem.subTitleText
                        val color = if (linearItem.subTitleColorRes != DEFAULT_VALUE) {
                            ContextCompat.getColorStateList(context, linearItem.subTitleColorRes)
                        } else {
                            // Falls back to the caption colour attribute from the shared theme
                            // module when no subtitle colour is given.
                            context.getAttrColorStateList(com.sina.mail.common.theme.R.attr.textColorCaption)
                        }
                        it.setTextColor(color)
                    }
                    // iconEnd
                    itemVB.ivBottomMenuPopupIconEnd.apply {
                        // Follows the same rule as the start icon: gone when unset, otherwise
                        // tinted only when a colour is given.
                        setVisibleOrGone(linearItem.iconEndRes != DEFAULT_VALUE)
                        setImageResource(linearItem.iconEndRes)
                        if (linearItem.iconEndColorRes != DEFAULT_VALUE) {
                            ImageViewCompat.setImageTintList(this, ContextCompat.getColorStateList(context, linearItem.iconEndColorRes))
                        }
                    }
                }
                else if (vb is ItemBottomMenuDialogGridBinding) {
                    val itemVB = vb
                    val gridItem = (item as? GridItem) ?: return
                    // icon
                    itemVB.ivBottomMenuPopupIcon.setImageResource(gridItem.iconRes)
                    // With no colour given the icon keeps its drawable's own colours.
                    if (gridItem.iconColorRes != DEFAULT_VALUE) {
                        ImageViewCompat.setImageTintList(itemVB.ivBottomMenuPopupIcon, ContextCompat.getColorStateList(context, gridItem.iconColorRes))
                    }
                    // title
                    itemVB.tvBottomMenuPopupTitle.also {
                        it.text = gridItem.titleText
                        val color = if (gridItem.titleColorRes != DEFAULT_VALUE) {
                            ContextCompat.getColorStateList(context, gridItem.titleColorRes)
                        } else {
                            context.getAttrColorStateList(android.R.attr.textColorPrimary)
                        }
                        itemVB.tvBottomMenuPopupTitle.setTextColor(color)
                    }
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val vh: BaseViewBindingVH<*> = if (viewType == 1) {
                    val itemBindingV = ItemBottomMenuDialogLinearBinding.inflate(inflater, parent, false)
                    BaseViewBindingVH(itemBindingV)
                }
                else {
                    val itemBindingV = ItemBottomMenuDialogGridBinding.inflate(inflater, parent, false)
                    BaseViewBindingVH(itemBindingV)
                }

                // The listener is attached once per holder at creation and receives the holder
                // itself, not a position, because each holder is rebound to different positions as
                // the list scrolls.
                vh.binding.root.setOnClickListener(BottomSheetItemClickListener(this@BaseBottomSheetDialog, vh))

                return vh
            }
        }

        binding.ppbListRV.apply {
            this.layoutManager = layoutManager
            // The RecyclerView's own size does not depend on adapter changes, so
            // notifyDataSetChanged from show does not force a relayout of the parent.
            setHasFixedSize(true)
            this.adapter = adapter
        }
    }

    /**
     * Reads autoDismiss from the arguments at call time, so the flag must be written before this
     * is called, as show does. With autoDismiss on, the listener is wrapped so the sheet is
     * dismissed before the caller's listener runs, and a null listener still gets a dismissing
     * wrapper.
     */
    fun setItemClickListener(listener: ((MenuItem) -> Unit)?) {
        val autoDismiss = requestArgs().getBoolean("autoDismiss", true)
        if (autoDismiss) {
            this.itemClickListener = {
                dismissAllowingStateLoss()
                listener?.invoke(it)
            }
        }
        else {
            this.itemClickListener = listener
        }
    }

    /**
     * A list row. A resource field holding DEFAULT_VALUE means that part is absent or uses the
     * theme's default colour.
     */
    data class LinearItem(
        override val key: String,
        val titleText: String,
        @DrawableRes val iconStartRes: Int,
        val subTitleText: String,
        @DrawableRes val iconEndRes: Int,
        @ColorRes val titleColorRes: Int,
        @ColorRes val iconStartColorRes: Int,
        @ColorRes val subTitleColorRes: Int,
        @ColorRes val iconEndColorRes: Int,
    ) : Parcelable, MenuItem {
        /**
         * A title-only row with every icon and colour unset, which the adapter draws centred.
         */
        constructor(key: String, titleText: String) : this(key, titleText, DEFAULT_VALUE, "", DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE)

        /**
         * Resolves the title and subtitle through getStringOrDefault. The given icon and tint
         * become the start icon and its tint, and the end icon and text colours are left unset.
         */
        constructor(
            key: String,
            context: Context,
            @StringRes titleStrRes: Int,
            @DrawableRes iconRes: Int = DEFAULT_VALUE,
            @StringRes subTitleStrRes: Int = DEFAULT_VALUE,
            @ColorRes iconColorRes: Int = DEFAULT_VALUE
        ) : this(
            key = key,
            titleText = context.getStringOrDefault(titleStrRes),
            iconStartRes = iconRes,
            subTitleText = context.getStringOrDefault(subTitleStrRes),
            iconEndRes = DEFAULT_VALUE,
            titleColorRes = DEFAULT_VALUE,
            iconStartColorRes = iconColorRes,
            subTitleColorRes = DEFAULT_VALUE,
            iconEndColorRes = DEFAULT_VALUE
        )

        override fun describeContents(): Int = 0

        /**
         * The write order must match the read order in createFromParcel exactly; swapping two
         * writeInt calls would silently swap resource ids.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(key)
            parcel.writeString(titleText)
            parcel.writeInt(iconStartRes)
            parcel.writeString(subTitleText)
            parcel.writeInt(iconEndRes)
            parcel.writeInt(titleColorRes)
            parcel.writeInt(iconStartColorRes)
            parcel.writeInt(subTitleColorRes)
            parcel.writeInt(iconEndColorRes)
        }

        companion object CREATOR : Parcelable.Creator<LinearItem> {
            override fun createFromParcel(parcel: Parcel): LinearItem {
                // Null strings come back as "", so a null subtitle reads back as empty and its
                // view is hidden.
                return LinearItem(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readInt(),
                    parcel.readString() ?: "",
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<LinearItem?> = arrayOfNulls(size)
        }
    }

    /**
     * A grid cell made of an icon and a title, each with an optional tint, where DEFAULT_VALUE
     * means unset.
     */
    data class GridItem(
        override val key: String,
        @DrawableRes val iconRes: Int,
        val titleText: String,
        @ColorRes val iconColorRes: Int,
        @ColorRes val titleColorRes: Int) : Parcelable, MenuItem {

        /**
         * Builds a cell with both colours unset, so the icon keeps its drawable's colours and the
         * title uses textColorPrimary.
         */
        constructor(key: String, context: Context, @DrawableRes iconRes: Int, @StringRes textStrRes: Int) : this(
            key,
            iconRes,
            context.getStringOrDefault(textStrRes),
            DEFAULT_VALUE,
            DEFAULT_VALUE
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(key)
            parcel.writeInt(iconRes)
            parcel.writeString(titleText)
            parcel.writeInt(iconColorRes)
            parcel.writeInt(titleColorRes)
        }

        companion object CREATOR : Parcelable.Creator<GridItem> {
            override fun createFromParcel(parcel: Parcel): GridItem {
                // Reads fields in the same order writeToParcel wrote them.
                val key = parcel.readString() ?: ""
                val iconRes = parcel.readInt()
                val titleText = parcel.readString() ?: ""
                val iconColorRes = parcel.readInt()
                val titleColorRes = parcel.readInt()
                return GridItem(key, iconRes, titleText, iconColorRes, titleColorRes)
            }

            override fun newArray(size: Int): Array<GridItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Being sealed, it can be implemented only by LinearItem and GridItem, so a click callback
     * receives one of those two and can tell them apart by key or type.
     */
    sealed interface MenuItem {
        val key: String
    }

    /* ---------- BUILDER ---------- */

    class BottomSheetBuilder(tag: String) : BaseDialogFragment.FragmentBuilder<BaseBottomSheetDialog>(tag) {
        /**
         * titleRes and title are combined through getStringOrDefault in show to produce the single
         * title string.
         */
        @StringRes var titleRes: Int = DEFAULT_VALUE
        var title: String = ""
        @DrawableRes var backgroundRes: Int = DEFAULT_VALUE
        /**
         * When both lists are set, linearItems wins and gridItems is ignored; when neither is set,
         * show throws.
         */
        var linearItems: ArrayList<LinearItem>? = null
        var gridItems: ArrayList<GridItem>? = null
        var itemClickListener: ((MenuItem) -> Unit)? = null
        var headerViewFactory: ((ViewGroup) -> View)? = null
        /**
         * Defaults to true, so clicks dismiss the sheet unless this is turned off.
         */
        var autoDismiss: Boolean = true
    }

    /* ---------- shower ---------- */

    open class DialogShowHelper : DialogHelper() {

        fun show(context: FragmentActivity, builder: BottomSheetBuilder): BaseBottomSheetDialog {
            val title = context.getStringOrDefault(builder.titleRes, builder.title)
            val linearItems   = builder.linearItems
            val gridItems   = builder.gridItems
            val tag = builder.tag

            val dialogFragment = if (linearItems != null) {
                // Reuses a fragment already registered under this tag. The listener, header
                // factory and autoDismiss are always refreshed, but the items are replaced only
                // when the existing fragment is already in list layout; title and background keep
                // their old values.
                val oldDF = findFragment(tag) as? BaseBottomSheetDialog
                if (oldDF != null) {
                    // Written before setItemClickListener because that method reads this flag to
                    // decide whether to wrap the listener.
                    oldDF.requestArgs().putBoolean("autoDismiss", builder.autoDismiss)
                    oldDF.setItemClickListener(builder.itemClickListener)

                    oldDF.headerViewFactory = builder.headerViewFactory

                    // Guarantees a Bundle exists so the layout check and item update below always
                    // have something to work on.
                    if (oldDF.arguments == null) oldDF.arguments = Bundle()
                    if (oldDF.arguments?.getInt("layout") == 1) {
                        // The new list goes into the arguments as well as into items, so a later
                        // onViewCreated, which clears items and reloads them from the arguments,
                        // shows the new rows.
                        oldDF.arguments?.putParcelableArrayList("linearItems", linearItems)

                        oldDF.items.clear()
                        oldDF.items.addAll(linearItems)
                        // If the view has not been created yet, _binding is null and this does
                        // nothing; the rows are picked up when onViewCreated runs.
                        oldDF._binding?.ppbListRV?.adapter?.notifyDataSetChanged()
                    }

                    oldDF
                }
                else {
                    val df = BaseBottomSheetDialog()
                    df.arguments = Bundle().apply {
                        putString("popupTitle", title)
                        putInt("layout", 1)
                        putParcelableArrayList("linearItems", linearItems)
                        putInt("bgDrRes", builder.backgroundRes)
                    }
                    df.requestArgs().putBoolean("autoDismiss", builder.autoDismiss)
                    df.setItemClickListener(builder.itemClickListener)
                    df.headerViewFactory = builder.headerViewFactory
                    df
                }
            }
            else if (gridItems != null) {
                val oldDF = findFragment(tag) as? BaseBottomSheetDialog
                if (oldDF != null) {
                    oldDF.requestArgs().putBoolean("autoDismiss", builder.autoDismiss)
                    oldDF.setItemClickListener(builder.itemClickListener)

                    oldDF.headerViewFactory = builder.headerViewFactory

                    if (oldDF.arguments == null) oldDF.arguments = Bundle()
                    if (oldDF.arguments?.getInt("layout") == 2) {
                        oldDF.arguments?.putParcelableArrayList("gridItems", gridItems)

                        oldDF.items.clear()
                        oldDF.items.addAll(gridItems)
                        (oldDF._binding?.ppbListRV?.layoutManager as? GridLayoutManager)?.spanCount = gridItems.size.coerceAtMost(4)
                        oldDF._binding?.ppbListRV?.adapter?.notifyDataSetChanged()
                    }

                    oldDF
                }
                else {
                    val df = BaseBottomSheetDialog()
                    df.arguments = Bundle().apply {
                        putString("popupTitle", title)
                        putInt("layout", 2)
                        putParcelableArrayList("gridItems", gridItems)
                        putInt("bgDrRes", builder.backgroundRes)
                    }
                    df.requestArgs().putBoolean("autoDismiss", builder.autoDismiss)
                    df.setItemClickListener(builder.itemClickListener)
                    df.headerViewFactory = builder.headerViewFactory
                    df
                }
            }
            else {
                // Reached only when neither list is set on the builder.
                throw IllegalArgumentException("null items" )
            }
            // Runs after both branches, so new and reused fragments alike receive the builder's
            // shared arguments.
            builder.fillArguments(context, dialogFragment)
            // Written again after fillArguments so the Bundle ends up holding the builder's value,
            // matching the listener wrapping chosen above.
            dialogFragment.requestArgs().putBoolean("autoDismiss", builder.autoDismiss)
            // Shown under the builder's tag, which is the same tag findFragment uses, so a later
            // show call with that tag finds and reuses this instance.
            show(dialogFragment, context.supportFragmentManager, tag)
            return dialogFragment
        }
    }
}
