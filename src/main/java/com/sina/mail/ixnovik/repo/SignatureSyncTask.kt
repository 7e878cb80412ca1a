/*
 * Applies a precomputed diff between stored Signature rows and fetched TextItem entries through
 * the repository's dao, then sets the account's default signature kind. The steps run in a fixed
 * order: delete removed rows, insert rows built from added items, update changed rows, then set or
 * clear the default. Each list step is skipped when its diff list is null.
 */
package com.sina.mail.ixnovik.repo

import com.sina.mail.core.MailCore
import com.sina.mail.core.utils.ContactDiff
import app.database.entity2.Signature
import app.database.entity2.SignatureDef
import ixnovik.pojo.TextItem
import ixnovik.pojo.SuggestionGroups

class SignatureSyncTask(
    @JvmField val diff: ContactDiff<Signature, TextItem>,
    @JvmField val resp: SuggestionGroups,
    @JvmField val repo: ENTSignatureRepo,
    @JvmField val accountEmail: String
) : Runnable {
    override fun run() {
        repo.dao.apply {
            // remove
            diff.removed?.let {
                delete(it)
            }

            // insert
            diff.added?.map {
                // Builds a new row with a fresh token as uuid and the item's id as sid. The !! on
                // type or typeCode throws if either is null, which stops run before any insert.
                Signature(
                    null,
                    uuid = MailCore.generateToken(),
                    sid = it.id,
                    title = it.titleOrEmpty,
                    content = it.contentOrEmpty,
                    type = it.type!!,
                    account = accountEmail,
                    sort = it.typeCode!!
                )
            }?.also {
                insert(it)
            }

            // update
            diff.changed?.map {
                // Copies the stored row, so its uuid, sid and account stay unchanged.
                it.first.copy(
                    title = it.second.titleOrEmpty,
                    content = it.second.contentOrEmpty,
                    type = it.second.type!!,
                    sort = it.second.typeCode!!
                )
            }?.let {
                update(it)
            }

            // update default
            val defaultKind = resp.defaultKind
            // A null or empty defaultKind clears the account's default row. Otherwise a
            // SignatureDef pairing the account with that kind is inserted.
            if (defaultKind.isNullOrEmpty())
                deleteDefaultByAccount(accountEmail)
            else
                insertDefault(SignatureDef(accountEmail, defaultKind))
        }
    }


}
