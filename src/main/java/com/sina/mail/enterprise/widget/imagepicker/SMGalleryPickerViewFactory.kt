/*
 * Maps each picker view slot to a concrete view. The title bar, bottom bar, grid item, folder item
 * and preview controller use this package's custom classes. Single-image cropping uses the
 * library's WXSingleCropControllerView. SMGalleryPickerPresenter installs this factory in
 * getUiConfig, and each call here returns a new instance, so no view is shared between screens.
 */
package com.sina.mail.enterprise.widget.imagepicker

import android.app.Activity
import android.content.Context
import com.ypx.imagepicker.views.base.PickerControllerView
import com.ypx.imagepicker.views.base.PickerFolderItemView
import com.ypx.imagepicker.views.base.PickerItemView
import com.ypx.imagepicker.views.base.PreviewControllerView
import com.ypx.imagepicker.views.base.SingleCropControllerView
import com.ypx.imagepicker.views.wx.WXSingleCropControllerView
import pickerfactory.ViewFactory

class SMGalleryPickerViewFactory : ViewFactory() {

    override fun createTitleBar(context: Context): PickerControllerView {
        return SMGalleryPickerTitleBar(context)
    }

    /**
     * The only slot that requires an Activity rather than a plain Context.
     */
    override fun createBottomBar(context: Activity): PickerControllerView {
        return SMGalleryPickerBottomBar(context)
    }

    override fun createItemView(context: Context): PickerItemView {
        return SMGalleryPickerItemView(context)
    }

    override fun createFolderItemView(context: Context): PickerFolderItemView {
        return SMGalleryPickerFolderItemView(context)
    }

    override fun createSingleCropView(context: Context): SingleCropControllerView {
        return WXSingleCropControllerView(context)
    }

    override fun createPreviewView(context: Context): PreviewControllerView {
        return SMGalleryPickerPreviewControllerView(context)
    }
}
