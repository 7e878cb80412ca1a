package com.sina.mail.core.repo

import androidx.annotation.WorkerThread
import com.sina.mail.core.AttachmentHandle
import kotlinx.coroutines.flow.Flow

interface FolderGroupRepo {
    /**
     * Folders grouped by the email of their account.
     */
    fun observeGroups(): Flow<Map<String, List<AttachmentHandle>>>

    @WorkerThread
    fun loadAllFolders(): List<AttachmentHandle>
}
