/*
 * Grid cell for the image picker with its own layout. c binds the image, a selection button, a
 * video duration label and a mask view. f shows the duration only for videos and mirrors the
 * selection onto the button and the mask. h loads the thumbnail through the presenter at the image
 * view's current width. e shows the mask for every code except 2.
 */
package com.sina.mail.enterprise.widget.imagepicker

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.sina.mail.base.ext.setCheckedSafely
import com.sina.mail.enterprise.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig
import com.ypx.imagepicker.presenter.IPickerPresenter
import com.ypx.imagepicker.views.base.PickerItemView

class SMGalleryPickerItemView(context: Context) : PickerItemView(context) {
    override fun getLayoutId(): Int {
        return R.layout.sm_layout_picker_item
    }

    override fun c(view: View) {
        imageView = view.requireViewById(R.id.ivGalleryItemImage)
        checkbox = view.requireViewById(R.id.cbGalleryItemSelected)
        // Made non-checkable so a tap does not toggle the button on its own.
        checkbox.isCheckable = false
        tvVideoDuration = view.requireViewById(R.id.tvGalleryItemDuration)
        disableMask = view.requireViewById(R.id.vGalleryItemDisableMask)
    }

    override fun e(item: ImageItem?, code: Int) {
        // Code 2 leaves the mask as it is; any other code shows it.
        when(code){
            2 -> {
            }
            else -> {
                disableMask.visibility = VISIBLE
            }
        }
    }

    override fun f(item: ImageItem, isSelected: Boolean, index: Int) {
        if (item.isVideo()) {
            tvVideoDuration.visibility = VISIBLE
            tvVideoDuration.text = item.getDurationFormat()
        } else {
            tvVideoDuration.visibility = GONE
        }
        checkbox.setCheckedSafely(isSelected)
        // The mask also covers selected items; an unselected item hides it on its next bind,
        // including a mask that e showed earlier.
        disableMask.visibility = if (isSelected) VISIBLE else GONE
    }

    override fun g(config: BaseSelectConfig?): View {
        TODO()
    }

    override fun h(item: ImageItem?, presenter: IPickerPresenter, selectConfig: BaseSelectConfig) {
        // imageView.width is 0 before the first layout, so the requested size depends on when h
        // runs.
        presenter.displayImage(imageView, item, imageView.width, true)
    }

    override fun getCheckBoxView(): View {
        return checkbox
    }

    private lateinit var imageView: ImageView
    private lateinit var checkbox: MaterialButton
    private lateinit var tvVideoDuration: TextView
    private lateinit var disableMask: View
}
