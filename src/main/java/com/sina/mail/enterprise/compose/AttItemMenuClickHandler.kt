/*
 * Acts on the key of the bottom-sheet item chosen for one draft attachment: delete, insert inline,
 * or open a preview.
 */
package com.sina.mail.enterprise.compose

import androidx.lifecycle.lifecycleScope
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.enterprise.attachment.AttPreviewActivity2
import com.sina.mail.enterprise.attachment.AttPreviewFragment
import kotlinx.coroutines.launch

internal class AttItemMenuClickHandler(
    private val attItem: AttCardViewHolder.LocalDraftAttItem,
    private val activity: MessageComposeActivity
) : (BaseBottomSheetDialog.MenuItem) -> Unit {

    override fun invoke(item: BaseBottomSheetDialog.MenuItem) {
        // Delete waits for the CREATED state, but innerLine starts at once with a plain launch. An
        // unknown key matches no branch and is ignored.
        when (item.key) {
            "delete" -> activity.lifecycleScope.launchWhenCreated { activity.attachmentDelete(attItem) }
            "innerLine" -> activity.lifecycleScope.launch { doInsertInnerAtt(activity, attItem) }
            "open" -> if (b_2.x(attItem.draftAtt.mimeType)) {
                // Opens a preview of the local cached file by its absolute path. The MIME check is
                // repeated here before the preview starts.
                val intent = AttPreviewActivity2.createIntent(activity, AttPreviewFragment.PathKey(attItem.draftAtt.file.absolutePath, false))
                activity.startActivitySafely(intent, null)
            }
        }
    }

}
