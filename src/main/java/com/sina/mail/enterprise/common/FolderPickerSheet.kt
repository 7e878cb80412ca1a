package com.sina.mail.enterprise.common

import com.sina.mail.base.BaseActivity
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.core.MailFolder
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.folderDisplayName
import kotlinx.coroutines.suspendCancellableCoroutine

class FolderPickerSheet : BaseBottomSheetDialog.DialogShowHelper() {

    /**
     * Suspends until one of the cancel, dismiss or item-click handlers resumes con. Each handler
     * gets con bound as its first argument.
     */
    suspend fun BaseActivity.pickMessageFolder(folders: List<MailFolder>): MailFolder? = suspendCancellableCoroutine { con ->
        val folderDict = mutableMapOf<String, MailFolder>()
        // The uuid map lets the click handler turn an item id back into its folder. With duplicate
        // uuids, the last folder wins.
        val items = folders.map {
            folderDict[it.uuid] = it
            BaseBottomSheetDialog.LinearItem(it.uuid, it.folderDisplayName, 0)
        }
        val builder = BaseBottomSheetDialog.BottomSheetBuilder(SHEET_KEY_MAIL_FOLDER_PICKER).apply {
            backgroundRes = 2131230853
            titleRes = R.string.title_move_to
            linearItems = items
            autoDismiss = false
            cancelListener = ::onFolderPickerCancel.partially1(con)
            dismissListener = ::onFolderPickerDismiss.partially1(con)
            itemClickListener = ::onFolderPickerItemClick.partially1(con).partially2(folderDict)
        }

        show(this@pickMessageFolder, builder)
    }

    companion object {
        private const val SHEET_KEY_MAIL_FOLDER_PICKER = "mailFolderPicker"
    }
}
