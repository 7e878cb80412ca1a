/*
 * Maps a chosen bottom-sheet menu item to its attachment handle by key and resumes the waiting
 * coroutine with that handle.
 */
package com.sina.mail.enterprise.common

import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.core.AttachmentHandle

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class FolderPickerItemListener(

private val continuation: CancellableContinuation<ListState<AttachmentHandle>>,
private
val keyFolderMap: Map<String, AttachmentHandle>) : (BaseBottomSheetDialog.MenuItem) -> Unit {

    override fun invoke(it: BaseBottomSheetDialog.MenuItem) {
        if (continuation.isActive) {
            // Every menu item key must be present in keyFolderMap, because a missing key throws
            // NullPointerException here.
            continuation.resume(ListState.Item(keyFolderMap[it.key]!!))
        }
    }
}
