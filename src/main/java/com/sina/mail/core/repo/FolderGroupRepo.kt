package com.sina.mail.core.repo

import androidx.annotation.WorkerThread
import com.sina.mail.core.AttachmentHandle
import kotlinx.coroutines.flow.Flow

interface FolderGroupRepo {
    /**
     * Map keys are nullable, so some handles can be grouped under a null key.
     */
    fun observeGroups(): Flow<Map<String?, List<AttachmentHandle>>>

    @WorkerThread
    fun loadGroups(): ArrayList<AttachmentHandle>
}
