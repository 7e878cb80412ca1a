/*
 * Deletes the collection rows for one list of attachment uuids and returns the deleted count.
 */
package com.sina.mail.enterprise.attachment.collection

internal class RefreshNoExistsAttsLambda(private val repo: AttCollectionRepo) : Function1<List<String>, Int> {
    override fun invoke(it: List<String>): Int {
        return repo.dao.deleteByUuids(it)
    }
}
