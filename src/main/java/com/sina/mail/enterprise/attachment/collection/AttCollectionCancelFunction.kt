/*
 * Deletes the collection rows whose attachment uuids appear in one chunk of attachments and
 * returns how many rows were deleted.
 */
package com.sina.mail.enterprise.attachment.collection

import com.sina.mail.core.SMAttachment

internal class AttCollectionCancelFunction(
    private val repo: AttCollectionRepo
) : Function1<List<SMAttachment>, Int> {
    override fun invoke(subList: List<SMAttachment>): Int {
        return repo.dao.deleteByUuids(subList.map { it.uuid })
    }

}
