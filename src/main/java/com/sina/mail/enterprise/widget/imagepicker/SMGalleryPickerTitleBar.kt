/*
 * Builds the picker's top bar: a back button that forwards to the activity's back handling, and a
 * title button. The title button shows the current folder name and is also the folder-list toggle.
 * The bar offers no complete or preview targets, returning null for both, and h ignores selection
 * updates. c must run first, because f, g and setTitle write to the lateinit views it binds.
 */
package com.sina.mail.enterprise.widget.imagepicker

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import com.sina.mail.enterprise.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.ImageSet
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig
import com.ypx.imagepicker.views.base.PickerControllerView

internal class SMGalleryPickerTitleBar(context: Context) : PickerControllerView(context) {

    lateinit var btnBack: View
    lateinit var btnTitle: Button

    override fun c(view: View) {

        btnBack = view.requireViewById(R.id.btnGalleryPickerBack)
        btnTitle = view.requireViewById(R.id.btnGalleryPickerTitle)

        // The cast is safe, so with a non-Activity context the back button does nothing.
        btnBack.setOnClickListener { (context as? Activity)?.onBackPressed() }
    }

    override fun f(imageSet: ImageSet) {
        btnTitle.text = imageSet.name
    }

    /**
     * Only stores the flag on the title button's selected state.
     */
    override fun g(isSelected: Boolean) {
        btnTitle.isSelected = isSelected
    }

    override fun setTitle(title: String?) {
        btnTitle.text = title
    }

    override fun getLayoutId(): Int {
        return R.layout.wx_picker_layout_top_bar
    }

    override fun getViewHeight(): Int {
        return a(44f)
    }

    override fun getCanClickToCompleteView(): View? {
        return null
    }

    override fun getCanClickToIntentPreviewView(): View? {
        return null
    }

    /**
     * The same title button both shows the folder name and receives the folder-list toggle clicks.
     */
    override fun getCanClickToToggleFolderListView(): View {
        return btnTitle
    }

    override fun h(list: java.util.ArrayList<ImageItem>?, selectConfig: BaseSelectConfig) { }
}
