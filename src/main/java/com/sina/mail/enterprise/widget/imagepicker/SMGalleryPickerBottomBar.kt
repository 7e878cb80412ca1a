/*
 * Bottom bar for the image picker, showing the selected count with an estimated total size, a
 * compress toggle and a done button. The picker base class calls c to bind the views and h with
 * the current selection. h stores the list in selectedItems, sets the compress toggle from the
 * config and SelectionPrefs, then calls updateSelectionState. Toggling compression writes
 * SelectionPrefs.isCompress and recalculates from the stored selection. c must run before h or any
 * toggle, since both use the lateinit views.
 */
package com.sina.mail.enterprise.widget.imagepicker

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.enterprise.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.ImageSet
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig
import com.ypx.imagepicker.views.base.PickerControllerView
import java.util.ArrayList
import selection.SelectionPrefs
import selection.estimateSelectedSize

class SMGalleryPickerBottomBar(context: Context) : PickerControllerView(context) {
    override fun f(imageSet: ImageSet) {

    }

    private lateinit var cbCompress: MaterialButton
    private lateinit var tvFileSize: TextView
    private lateinit var btnDone: View

    override fun getViewHeight(): Int {
        return resources.getDimensionPixelSize(R.dimen.dp_60)
    }

    override fun setTitle(title: String?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.sm_layout_picker_bottom_bar
    }

    override fun g(flag: Boolean) {

    }

    override fun h(
        data: ArrayList<ImageItem>?,
        selectConfig: BaseSelectConfig
    ) {
        // A null list is treated as an empty selection.
        selectedItems = data ?: listOf()
        if (selectConfig is MultiSelectConfig) {
            if (selectConfig.isShowOriginalCheckBox) {
                cbCompress.visibility = VISIBLE
                cbCompress.isChecked = SelectionPrefs.isCompress
            } else {
                cbCompress.visibility = GONE
            }
        }
        updateSelectionState(data ?: listOf())
    }

    override fun c(view: View) {
        cbCompress = view.requireViewById(R.id.btnMediaPickerCompress)
        tvFileSize = view.requireViewById(R.id.tvMediaPickerFileCount)
        btnDone = view.requireViewById(R.id.btnMediaPickerDone)

        // Clearing first keeps repeated c calls from stacking listeners on the same button.
        cbCompress.clearOnCheckedChangeListeners()
        cbCompress.addOnCheckedChangeListener { _, isChecked ->
            SelectionPrefs.isCompress = isChecked
            updateSelectionState(selectedItems)
        }
    }

    override fun getCanClickToCompleteView(): View {
        return btnDone
    }

    override fun getCanClickToIntentPreviewView(): View? {
        return null
    }

    override fun getCanClickToToggleFolderListView(): View? {
        return null
    }

    /**
     * Kept so the compress listener can recompute without the picker passing the selection again.
     */
    internal var selectedItems: List<ImageItem> = listOf()


    internal  fun updateSelectionState(selectedItems: List<ImageItem>) {
        val hasSelection = selectedItems.isNotEmpty()

        val isCompress = cbCompress.isChecked
        btnDone.isEnabled = hasSelection

        // 计算是否可压缩及所选文件大小
        val (validCompressState, sizeScope) = selectedItems.estimateSelectedSize(isCompress)
        if (validCompressState) {
            cbCompress.isEnabled = true
        } else {
            // Unchecking fires the change listener, which saves false to SelectionPrefs and reruns
            // this method once with compression off.
            cbCompress.isChecked = false
            cbCompress.isEnabled = false
        }

        if (hasSelection) {
            // Example: two items with compression on give "已选择2个文件(约" followed by the formatted
            // size and a closing parenthesis; "约" marks the size as approximate.
            tvFileSize.text = "已选择${selectedItems.size}个文件(${if (isCompress) "约" else ""}${FileUtil.formatSize(sizeScope.toDouble())})"
            // This visibility follows the selection and runs after the config-based setting in h.
            cbCompress.visibility = VISIBLE
        } else {
            tvFileSize.text = ""
            cbCompress.visibility = GONE
        }
    }

    companion object {
        val initialValue: Int = 0

    }
}
