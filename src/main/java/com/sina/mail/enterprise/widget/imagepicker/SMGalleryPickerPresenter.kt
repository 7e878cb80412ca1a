/*
 * Plugs this app's behaviour into the image picker through the IPickerPresenter callbacks.
 * Thumbnails load with Glide, the UI configuration sets black bars and colours and installs
 * SMGalleryPickerViewFactory, and tips and progress notices show as short toasts. The class holds
 * no state of its own, but getUiConfig writes the theme's primary colour into the shared
 * SelectionPrefs each time it runs. The intercept hooks return fixed answers: false for cancel,
 * complete and item clicks, and true for the camera click.
 */
package com.sina.mail.enterprise.widget.imagepicker

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.transition.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.sina.mail.base.ext.getAttrColor
import com.sina.mail.enterprise.ENTApp
import com.ypx.imagepicker.adapter.PickerItemAdapter
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig
import com.ypx.imagepicker.data.ProgressSceneEnum
import com.ypx.imagepicker.presenter.IPickerPresenter
import pickercallback.ReloadExecutor
import pickercallback.TakePhoto
import pickerconfig.UiConfig
import selection.SelectionPrefs

class SMGalleryPickerPresenter : IPickerPresenter {

    override fun displayImage(view: View, item: ImageItem, mItemSize: Int, isGif: Boolean) {

        // A content URI is used when present; otherwise the file path is loaded. Both branches
        // decode as a bitmap, so a GIF shows as a still frame, decoded in the lower-memory RGB_565
        // format. The view is cast to ImageView, so any other view type throws ClassCastException.
        if (item.uri != null) {

            Glide
                .with(view.context)
                .asBitmap()
                .load(item.uri)
                .apply(RequestOptions().format(if (isGif) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888))
                .into(view as ImageView)

        } else {

            Glide
                .with(view.context)
                .asBitmap()
                .load(item.path)
                .apply(RequestOptions().format(if (isGif) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888))
                .into(view as ImageView)

        }
    }

    override fun getUiConfig(context: Context?): UiConfig {

        // With a null context the application instance is used instead, so the theme colour can
        // still be resolved.
        val themeContext = context ?: ENTApp.getInstance()

        return UiConfig().apply {

            // This writes shared state: the primary colour in SelectionPrefs is overwritten on
            // every call.
            SelectionPrefs.primaryColor = themeContext.getAttrColor(R.attr.colorPrimary)

            //多选
            showCheckBox = true

            textColor = Color.BLACK
            titleBarColor = Color.BLACK
            statusBarColor = Color.BLACK
            bottomBarColor = Color.BLACK
            spanCount = 1
            // Stays 0 when no context is given and becomes 100dp otherwise; for example, at
            // density 3.0 it is 300 px.
            previewHeight = 0
            bottomBarBackground = Color.BLACK
            context?.let { previewHeight = (100f * it.resources.displayMetrics.density).toInt() }
            backIconRes = com.sina.mail.enterprise.R.mipmap.ypx_picker_ic_back
            // Sends all picker view creation to this package's custom views.
            viewFactory = SMGalleryPickerViewFactory()

        }
    }

    override fun tip(context: Context?, msg: String) {
        context?.let {
            // Nothing is shown when context is null.
            Toast.makeText(it.applicationContext, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun interceptPickerCancel(activity: Activity?, selectedList: ArrayList<ImageItem>): Boolean {
        return false
    }

    override fun interceptPickerCompleteClick(activity: Activity?, selectedList: ArrayList<ImageItem>, selectConfig: BaseSelectConfig): Boolean {
        return false
    }

    override fun interceptItemClick(activity: Activity?, imageItem: ImageItem, selectImageList: ArrayList<ImageItem>, allSetImageList: ArrayList<ImageItem>, selectConfig: BaseSelectConfig, adapter: PickerItemAdapter, isClickCheckBox: Boolean, reloadExecutor: ReloadExecutor?): Boolean {
        return false
    }

    override fun interceptCameraClick(activity: Activity?, takePhoto: TakePhoto): Boolean {
        // The only intercept hook that returns true; the TakePhoto argument is not used.
        return true
    }

    override fun overMaxCountTip(context: Context?, maxSize: Int) {
        // Builds the "at most N files" message (maxSize 9 gives 最多选择9个文件) and shows it through
        // tip.
        tip(context, "最多选择${maxSize}个文件")
    }

    override fun showProgressDialog(activity: Activity?, progressSceneEnum: ProgressSceneEnum): DialogInterface? {

        activity?.let {
            // Shows a toast instead of a dialog: the crop scene gets the cropping text and every
            // other scene gets the loading text. No dialog exists, so callers always receive null.
            Toast.makeText(it, if (progressSceneEnum == ProgressSceneEnum.crop) "正在剪裁..." else "正在加载...", Toast.LENGTH_SHORT).show()
        }
        return null
    }
}
