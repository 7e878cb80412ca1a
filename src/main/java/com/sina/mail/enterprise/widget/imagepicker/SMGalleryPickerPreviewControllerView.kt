/*
 * Drives the controls shown over the full-screen preview: back, a select toggle for the shown
 * item, a compress toggle, a count-and-size label and done. c binds the lateinit views, so it must
 * run before f, g or updateSelectionState. f stores the config, presenter and the caller's
 * selected list and wires the listeners. g records each newly shown item. Every change ends in
 * updateSelectionState, which recomputes the done button, the compress option and the label.
 */
package com.sina.mail.enterprise.widget.imagepicker

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.sina.mail.base.ext.setCheckedSafely
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.enterprise.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig
import com.ypx.imagepicker.presenter.IPickerPresenter
import com.ypx.imagepicker.views.base.PreviewControllerView
import pickerconfig.UiConfig
import selection.SelectionPrefs
import selection.estimateSelectedSize

internal class SMGalleryPickerPreviewControllerView(context: Context): PreviewControllerView(context) {

    lateinit var cbSelected: MaterialButton
    lateinit var cbCompress: MaterialButton
    lateinit var tvCount: TextView
    lateinit var btnBack: View
    lateinit var btnDone: View

    var presenter: IPickerPresenter? = null
    var selectConfig: BaseSelectConfig? = null
    /**
     * Holds the same list object passed to f, so toggling here changes the caller's selection
     * directly.
     */
    var selectedList: ArrayList<ImageItem>? = null

    /**
     * Set by g to the item now shown; while it is null the select toggle does nothing.
     */
    var currentItem: ImageItem? = null
    var position: Int? = null


    override fun c(view: View) {
        cbSelected = view.requireViewById(R.id.cbMediaPreviewSelected)
        // The button does not toggle itself on click; its checked state is set only from the list,
        // by the click handler and by g.
        cbSelected.isCheckable = false
        cbCompress = view.requireViewById(R.id.btnMediaPickerCompress)
        tvCount = view.requireViewById(R.id.tvMediaPickerFileCount)
        btnBack = view.requireViewById(R.id.btnMediaPreviewBack)
        btnDone = view.requireViewById(R.id.btnMediaPickerDone)
    }

    override fun getLayoutId(): Int {
        return R.layout.wx_picker_layout_preview_controller_view2
    }

    override fun f(
        tContext: MultiSelectConfig?,
        presenter: IPickerPresenter?,
        uiConfig: UiConfig?,
        selectedList: ArrayList<ImageItem>?
    ) {
        this.selectConfig = tContext
        this.presenter = presenter
        this.selectedList = selectedList

        btnBack.setOnClickListener {
            (context as? Activity)?.onBackPressed()
        }

        // Toggles the current item in the selection
        cbSelected.setOnClickListener {
            // Either missing value makes the click a no-op, for example before g has shown any
            // item.
            val item = currentItem ?: return@setOnClickListener
            val list = this.selectedList ?: return@setOnClickListener
            // An item already in the list is removed and any other item is appended; contains and
            // remove depend on ImageItem equality.
            if (list.contains(item)) list.remove(item) else list.add(item)
            cbSelected.setCheckedSafely(list.contains(item))
            updateSelectionState(list)
        }

        // Cleared first so that repeated calls to f do not stack listeners.
        cbCompress.clearOnCheckedChangeListeners()
        // Stores the choice in the shared SelectionPrefs so it carries over to other items, then
        // refreshes the label.
        cbCompress.addOnCheckedChangeListener { _, isChecked ->
            SelectionPrefs.isCompress = isChecked
            updateSelectionState(this.selectedList ?: emptyList())
        }
    }

    override fun g(position: Int, allSize: Int, item: ImageItem?) {

        this.position = position
        this.currentItem = item

        // With no list or no item, the toggle shows as unchecked.
        cbSelected.setCheckedSafely(selectedList?.contains(item) == true)
        // Restores the shared compress choice; when the value changes, this also fires the
        // listener added in f.
        cbCompress.isChecked = SelectionPrefs.isCompress

        this.updateSelectionState(selectedList ?: emptyList())
    }

    override fun getCompleteView(): View {
        return btnDone
    }

    /**
     * The cast is unchecked, so a non-Activity context throws here.
     */
    override fun h() {
        (context as Activity).finish()
    }

    override fun i() { }

    fun updateSelectionState(selectList: List<ImageItem>) {

        val selectedImageExist = selectList.isNotEmpty()
        val compressChecked = cbCompress.isChecked

        btnDone.isEnabled = selectedImageExist

        // Returns whether any image is in the selection and an estimated total size, given the
        // compress flag.
        val (hasImageChecked, imageChecked) = selectList.estimateSelectedSize(compressChecked)

        // Compression applies only to images. With none selected, the option is forced off, and
        // the listener then also writes false to SelectionPrefs.
        if (hasImageChecked) {
            cbCompress.isEnabled = true
        } else {
            cbCompress.isChecked = false
            cbCompress.isEnabled = false
        }

        if (selectedImageExist) {
            // For example, 3 files with compress on reads 已选择3个文件(约 followed by the formatted
            // size; 约 marks the size as approximate.
            tvCount.text = "已选择${selectList.size}个文件${
                if (compressChecked) "(约" else "("
            }${FileUtil.formatSize(imageChecked.toDouble())})"
            cbCompress.visibility = View.VISIBLE
        } else {
            tvCount.text = ""
            cbCompress.visibility = View.GONE
        }
    }
}
