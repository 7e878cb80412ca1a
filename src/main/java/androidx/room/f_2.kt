package androidx.room

import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo
import com.sina.mail.core.TransferTask
import com.sina.mail.core.repo.SMLocalDraftRepoImpl
import com.sina.mail.ixnovik.ENTFolder
import com.sina.mail.ixnovik.repo.ENTSignatureRepo
import app.message.MessageEnvelopeItem
import com.sina.mail.enterprise.message.MessageListFragment

// Runs one of several queued actions, selected by kind.
class f_2(
    val first: Any?,
    val second: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Room's query callback for a logged statement without arguments.
            0 ->
                (first as RoomDatabase.QueryCallback).onQuery(
                    second as String,
                    emptyList()
                )
            // Hands a new window layout on to the registered layout callback.
            1 ->
                (first as Consumer<WindowLayoutInfo>).accept(
                    second as WindowLayoutInfo
                )
            2 -> {
                // Unchecked generic cast; keys are attachment uuids and values file lengths, and
                // updateFileLength takes them in the reverse order.
                val attachmentsList = first as Map<String, Long>
                val draftRepo = second as SMLocalDraftRepoImpl
                attachmentsList.forEach { (uuid, fileLength) -> draftRepo.draftAttDao.updateFileLength(fileLength, uuid) }
            }
            3 -> {
                val folder = first as ENTFolder
                val deferredList = second as List<TransferTask>
                folder.run {
                    // The folder's messages are removed before tFolder is deleted.
                    ENTFolder.removeLocalMessages(deferredList)
                    folderDao.delete(tFolder)
                }
            }
            4 -> {
                val signatureRepo = first as ENTSignatureRepo
                val account = second as String
                signatureRepo.dao.run {
                    // The default entry is removed before the account's signatures.
                    deleteDefaultByAccount(account)
                    deleteAllByAccount(account)
                }
            }
            else -> {
                val listFragment = first as MessageListFragment
                val list = second as List<MessageEnvelopeItem>
                // The action flags are computed from the same list that is then deleted.
                listFragment.doDeleteMails(listFragment.allowOptionsHelper.getActionFlags(list), list)
            }
        }
    }
}
