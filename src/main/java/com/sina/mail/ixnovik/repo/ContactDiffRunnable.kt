/*
 * A Runnable that does one of two jobs, chosen by kind. For kind 0 or 1 it takes the three untyped
 * constructor values as a contact diff, a contact repository and an account email, and writes the
 * diff through the repository's contact DAO. For any other kind it takes them as a Retrofit Call,
 * Callback and Throwable and reports the failure to the callback. Nothing checks the values
 * against kind until run() casts them.
 */
package com.sina.mail.ixnovik.repo

import com.sina.mail.core.MailCore
import com.sina.mail.core.utils.ContactDiff
import app.database.entity2.ContactEntity
import ixnovik.pojo.Contact
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback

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
            // updates. kind is the contact type: 0 personal, 1 company.
            0, 1 -> {
                // These casts are unchecked. If first, second or third does not match what kind
                // expects, run() throws ClassCastException here instead of failing when the object
                // is built.
                val diffResult = first as ContactDiff<ContactEntity, Contact>
                val repo = second as ENTContactRepo
                val accountEmail = third as String

                val contactDao = repo.contactDao

                val deleteList = diffResult.removed
                if(!deleteList.isNullOrEmpty()) {
                    contactDao.delete(deleteList)
                }

                val newList = diffResult.added
                if(!newList.isNullOrEmpty()) {
                    newList.map {
                        // Each added remote contact becomes an entity with a fresh token from
                        // MailCore.generateToken, the account email, and kind as its type. The
                        // whole list then goes to the DAO in one insert call.
                        ENTContactRepo.toContactEntity(
                            it,
                            MailCore.generateToken(),
                            accountEmail,
                            kind
                        )
                    }.also {
                        contactDao.insert(it)
                    }
                }

                val updateList = diffResult.changed
                if(!updateList.isNullOrEmpty()) {
                    // Each changed pair is merged by ENTContactRepo.mergeContact, stored entity
                    // first and remote contact second. All merged rows go in one update call.
                    contactDao.update(
                        updateList.map { listItem->
                            ENTContactRepo.mergeContact(listItem.first, listItem.second)
                        }
                    )
                }
            }
            else ->{
                val call = first as Call<Any?>
                val callback: Callback<Any?> = second as Callback<Any?>
                val t: Throwable = third as Throwable
                // onFailure runs on whatever thread executes this Runnable, not on the thread that
                // built it.
                callback.onFailure(call, t)
            }
        }
    }
}
