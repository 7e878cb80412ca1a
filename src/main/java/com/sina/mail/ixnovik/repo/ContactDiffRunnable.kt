package com.sina.mail.ixnovik.repo

import com.sina.mail.core.MailCore
import com.sina.mail.core.utils.DiffResult
import app.database.entity2.ContactEntity
import ixnovik.pojo.Contact
import java.io.Serializable
import retrofit2.Callback
import retrofit2.h_2

/**
 * The untyped fields are cast in `run` according to `kind`. A mismatched combination throws
 * `ClassCastException`.
 */
class ContactDiffRunnable(
    first: Any?,
    second: Any?,
    third: Serializable?,
    val kind: Int
) : Runnable {

    val first = first
    val second = second
    val third = third

    override fun run() {
        when (kind) {
            // Applies a contact diff for one account in order: deletes, then inserts, then
            // updates.
            0 -> {
                val diffResult = first as DiffResult<ContactEntity, Contact>
                val repo = second as ENTContactRepo
                val accountEmail = third as String

                val contactDao = repo.contactDao

                val deleteList = diffResult.deleteList
                if(!deleteList.isNullOrEmpty()) {
                    contactDao.delete(deleteList)
                }

                val newList = diffResult.newList
                if(!newList.isNullOrEmpty()) {
                    newList.map {
                        // Each inserted contact gets a fresh token from `MailCore.generateToken`
                        // and the account email.
                        ENTContactRepo.toContactEntity(
                            it,
                            MailCore.generateToken(),
                            accountEmail,
                            1
                        )
                    }.also {
                        contactDao.insert(it)
                    }
                }

                val updateList = diffResult.updateList
                if(!updateList.isNullOrEmpty()) {
                    // Each pair is merged before the update.
                    contactDao.update(
                        updateList.map { listItem->
                            ENTContactRepo.mergeContact(listItem.first, listItem.second)
                        }
                    )
                }
            }
            else ->{
                // Any other `kind` passes the throwable to the callback's `onFailure`.
                val invocation = first as h_2.a_2.a
                val callback: Callback<Any?> = second as Callback<Any?>
                val t: Throwable = third as Throwable
                callback.onFailure(invocation.`this$0`, t)
            }
        }
    }
}
