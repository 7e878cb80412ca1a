/*
 * Declares a Flow of folders per account email, and an extension observeAllFolders that delegates
 * to observeFolders.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.SMAttachment
import kotlinx.coroutines.flow.Flow

interface FolderRepo {
    fun observeFolders(accountEmail: String): Flow<List<SMAttachment>>

    companion object FolderRepoDefaults {
        fun FolderRepo.observeAllFolders(): Flow<List<SMAttachment>> {
            return observeFolders("")
        }
    }
}
