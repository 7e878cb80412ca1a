/*
 * Resumes a coroutine awaiting an attachment-handle list state with a loading state when invoked
 * with a dialog fragment.
 */
package com.sina.mail.enterprise.common

import com.sina.mail.base.dialog.BaseDialogFragment
import com.sina.mail.core.AttachmentHandle

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class FolderPickerLoadingListener(private val continuation: CancellableContinuation<ListState<AttachmentHandle>>) : (BaseDialogFragment) -> Unit {

    override fun invoke(it: BaseDialogFragment) {
        // Calls made after a resume or cancellation do nothing.
        if (continuation.isActive) {
            continuation.resume(ListState.LoadingState())
        }
    }
}
