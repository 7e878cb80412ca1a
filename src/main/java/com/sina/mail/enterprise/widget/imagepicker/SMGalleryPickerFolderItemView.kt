/*
 * Reuses the library folder row and, after its base binding in c, applies white, gray and
 * dark-gray colors to inner views and a near-black row background.
 */
package com.sina.mail.enterprise.widget.imagepicker

import android.content.Context
import android.graphics.Color
import android.view.View
import com.ypx.imagepicker.views.wx.WXFolderItemView

class SMGalleryPickerFolderItemView(context: Context) : WXFolderItemView(context) {
    override fun c(view: View) {
        super.c(view)
        b.setTextColor(Color.WHITE)
        c.setTextColor(Color.GRAY)
        e.setBackgroundColor(Color.DKGRAY)
        setBackgroundColor(Color.parseColor("#1C1C1C"))
    }
}
