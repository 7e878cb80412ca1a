package androidx.room

import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import com.sina.mail.core.repo.SMLocalDraftRepoImpl
import com.sina.mail.ixnovik.ENTFolder
import com.sina.mail.ixnovik.repo.ENTSignatureRepo
import com.sina.mail.enterprise.message.MessageListFragment

// Runs one of several queued actions, selected by kind.
class f_2(
    val first: Any?,
    val second: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 ->
                QueryInterceptorDatabase.M(
                    first as QueryInterceptorDatabase,
                    second as String
                )
            1 ->
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                    first as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper,
                    second as WindowLayoutInfo
                )
            2 -> {
                // Unchecked generic cast; keys are uids and values local ids, and updateUid takes
                // them in the reverse order.
                val attachmentsList = first as Map<String, Long>
                val draftRepo = second as SMLocalDraftRepoImpl
                attachmentsList.forEach { (uid, localId) -> draftRepo.draftAttDao.updateUid(localId, uid) }
            }
            3 -> {
                val folder = first as ENTFolder
                val deferredList = second as List<Any>
                folder.run {
                    // Messages are inserted before tFolder is deleted.
                    ENTFolder.insertMessages(deferredList)
                    accountDao.delete(arrayOf(tFolder))
                }
            }
            4 -> {
                val signatureRepo = first as ENTSignatureRepo
                val account = second as String
                signatureRepo.dao.run {
                    // The default entry is removed before the account's signatures.
                    deleteDefaultByAccount(account)
                    deleteByAccount(account)
                }
            }
            else -> {
                val listFragment = first as MessageListFragment
                val list = second as List<Any>
                // The action flags are computed from the same list that is then deleted.
                listFragment.doDeleteMails(listFragment.optionsHelper.getActionFlags(list), list)
            }
        }
    }
}
