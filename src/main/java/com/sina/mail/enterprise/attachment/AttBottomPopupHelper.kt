/*
 * Builds the bottom-sheet action menu for one attachment. It picks the items from the attachment's
 * download, open and collection state, and adds a header showing the attachment's name. The
 * builder is returned without being shown, so the caller displays it.
 */
package com.sina.mail.enterprise.attachment

import android.widget.TextView
import attachmodel.AttachmentItem
import com.sina.mail.base.BaseActivity
import com.sina.mail.base.dialog.BaseBottomSheetDialog.BottomSheetBuilder
import com.sina.mail.base.dialog.BaseBottomSheetDialog.LinearItem
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.enterprise.R

object AttBottomPopupHelper {

    fun getAttBottomDialogBuilder(activity: BaseActivity, attModel: AttachmentItem): BottomSheetBuilder {
        val themeContext = activity.theme

        val textColor = themeContext.resolveAttrResId(android.R.attr.textColorPrimary)

        val builder = BottomSheetBuilder("attPopup")

        val pairs = mutableListOf<LinearItem>()

        // An attachment that is not yet downloaded offers download instead of open; once it is
        // downloaded, open appears only when canOpen is set.
        if (!attModel.isDownloaded) {
            pairs += LinearItem("download", activity, R.string.bottom_dialog_item_title_download_attachment, R.drawable.ic_attachment_download_24)
        } else {
            if (attModel.canOpen) {
                pairs += LinearItem("open", activity, R.string.bottom_dialog_item_title_open_fil, R.drawable.ic_open_24)
            }
        }

        pairs += LinearItem("send", activity, R.string.bottom_dialog_item_title_send_attachment, R.drawable.ic_send_24)

        // A single "collect" item toggles: its label reads cancel-collect only when collected is
        // true, and collect otherwise.
        pairs += LinearItem(
            "collect", activity,
            if (attModel.collected == true) R.string.bottom_dialog_item_title_cancel_collect else R.string.bottom_dialog_item_title_collect,
            R.drawable.ic_collect_24
        )

        // Opening with another app is offered only for downloaded attachments, and it comes after
        // the common items.
        if (attModel.isDownloaded) {
            pairs += LinearItem("externalOpen", activity, R.string.bottom_dialog_item_title_open_file_with_other_app, R.drawable.ic_open_with_24)
        }

        builder.backgroundRes = R.drawable.bg_attachment_misc_menu_bottom_dialog
        builder.linearItems = ArrayList(pairs)
        // Header naming the attachment the popup acts on
        builder.headerViewFactory = {
            TextView(activity).apply { text = attModel.attachment.name }
        }

        return builder
    }
}
