/*
 * Serves folders from the folder DAO of the shared IxnoVikDb instance, wrapping each entity in an
 * ENTFolder. Results come as a full list, as a flow grouped by account email, or as single lookups
 * that return null when nothing matches.
 */
package com.sina.mail.ixnovik.repo

import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.repo.FolderGroupRepo
import com.sina.mail.ixnovik.ENTFolder
import com.sina.mail.ixnovik.database.IxnoVikDb
import mail.database.dao.FolderDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ENTFolderRepo : FolderGroupRepo {

    val folderDao : FolderDao = IxnoVikDb.instance.folderDao

    override fun loadAllFolders()  : List<ENTFolder> {
        return folderDao.getAll().map { ENTFolder(it) }
    }

    // Folders grouped by the email of the account they belong to.
    override fun observeGroups(): Flow<Map<String, List<ENTFolder>>> {
         return folderDao.observeAll().map { entity ->
            mutableMapOf<String, MutableList<ENTFolder>>().apply {
                // Each emission rebuilds the map from scratch; e.g. folders a@x/INBOX, b@y/INBOX,
                // a@x/Sent give a@x two folders and b@y one, kept in the DAO's order.
                entity.forEach { folder ->
                    getOrPut(folder.account) { arrayListOf() }.add(ENTFolder(folder))
                }
            }
        }
    }

    fun getFolderByPath(email: String, folderPath: String): AttachmentHandle? {
        return folderDao.getByImapPath(email, folderPath)?.let { fe -> ENTFolder(fe) }
    }

    fun getFolderByUuid(email: String, folderUuid: String): AttachmentHandle? {
        return folderDao.getByUuid(folderUuid)?.let { fe -> ENTFolder(fe) }
    }

}
