/*
 * Handles a tap in an attachment's bottom-sheet menu by matching the item's key and running one
 * action on the single attachment it was built with: toggle collection, in-app preview, external
 * open, download or forward. Keys not listed here do nothing.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.lifecycle.lifecycleScope
import attachmodel.AttachmentItem
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.enterprise.attachment.AttPreviewActivity2
import com.sina.mail.enterprise.attachment.AttPreviewFragment
import com.sina.mail.enterprise.attachment.toDownloadKey
import com.sina.mail.enterprise.util.FileOpenUtil
import kotlinx.coroutines.launch

class AttBottomDialogCallback(
    private val activity: MessageDetailActivity,
    private val attModel: AttachmentItem
) : (BaseBottomSheetDialog.MenuItem) -> Unit {
    override operator fun invoke(item: BaseBottomSheetDialog.MenuItem) {
        when(item.key) {
            "collect" -> {
                // Passes the negated collected flag, so each tap flips the current state.
                MessageDetailActivity.setAttachmentsSelected(activity, listOf(attModel), !attModel.collected)
            }
            "open" -> {
                // The preview opens only when b_2.x accepts the MIME type; otherwise this key does
                // nothing.
                if (b_2.x(attModel.attachment.mimeType)) {
                    val attachment = attModel.attachment
                    activity.startActivitySafely(AttPreviewActivity2.createIntent(activity, AttPreviewFragment.AttKey(attachment.contentType, attachment.uuid)), null)
                }
            }
            "externalOpen" -> {
                FileOpenUtil.openFile(
                    activity, attModel.absolutePath, attModel.mimeType)
            }
            "download" -> {
                DownloadManager.start(attModel.attachment.toDownloadKey(), false)
            }

            "send" -> {
                val list = listOf(attModel)
                // Forwarding runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed first.
                activity.lifecycleScope.launch {
                    activity.handleForwardAtt(list)
                }
            }

        }
    }
}
