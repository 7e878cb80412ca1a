/*
 * On every window insets change, it refreshes the attachment count from the card adapter's item
 * count; the inset type, visibility, insets and IME state arguments are ignored.
 */
package com.sina.mail.enterprise.compose

import androidx.core.view.WindowInsetsCompat
import com.sina.mail.base.widget.WindowInsetsHelper

internal class MessageComposeProcessLogic4(private val activity: MessageComposeActivity): Function4<Int, Boolean, WindowInsetsCompat, WindowInsetsHelper.ImeState, Unit> {
    override fun invoke(type: Int, visible: Boolean, insets: WindowInsetsCompat, imeState: WindowInsetsHelper.ImeState) {
        activity.updateAttachmentCount(activity.mAttCardAdapter.itemCount)
    }
}
