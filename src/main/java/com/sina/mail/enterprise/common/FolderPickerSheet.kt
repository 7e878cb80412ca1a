/*
 * Shows a bottom sheet of mail folders and suspends the caller until one of its listeners resumes
 * the continuation. Each folder becomes a list item keyed by its uuid. A uuid-to-folder map lets
 * the item-click listener turn the clicked key back into the folder object. The cancel, dismiss
 * and item-click listeners all hold the same continuation, so the first one to fire settles the
 * result.
 */
package com.sina.mail.enterprise.common

import com.sina.mail.base.BaseActivity
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.folderDisplayName
import kotlinx.coroutines.suspendCancellableCoroutine

class FolderPickerSheet : BaseBottomSheetDialog.DialogShowHelper() {

    /**
     * Suspends until one of the cancel, dismiss or item-click listeners resumes con with the
     * picked folder or another ListState.
     */
    suspend fun pickMessageFolder(activity: BaseActivity, folders: List<AttachmentHandle>): ListState<AttachmentHandle> = suspendCancellableCoroutine { con ->
        val folderDict = mutableMapOf<String, AttachmentHandle>()
        val items = folders.map {
            // Folders that share a uuid keep separate rows, but the map keeps only the last one,
            // so a click on either row yields that folder.
            folderDict[it.uuid] = it
            BaseBottomSheetDialog.LinearItem(it.uuid, it.folderDisplayName())
        }
        val builder = BaseBottomSheetDialog.BottomSheetBuilder(SHEET_KEY_MAIL_FOLDER_PICKER).apply {
            backgroundRes = 2131230853
            titleRes = R.string.title_move_to
            linearItems = ArrayList(items)
            autoDismiss = false
            cancelListener = FolderPickerFailureListener(con)
            dismissListener = FolderPickerLoadingListener(con)
            itemClickListener = FolderPickerItemListener(con, folderDict)
        }

        show(activity, builder)
    }

    companion object {
        private const val SHEET_KEY_MAIL_FOLDER_PICKER = "mailFolderPicker"
    }
}
