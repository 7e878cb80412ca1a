/*
 * Converts database rows and core actions into the types the ENT layer uses: addresses,
 * attachments chosen by attType, messages, message options and signatures. Most converters are
 * stored as function values, so callers can pass them straight into map calls.
 */
package com.sina.mail.ixnovik.database.entity

import app.database.entity2.Attachment
import app.database.entity2.MessageEntity
import app.database.entity2.MessageOption
import app.database.entity2.SignatureWithDef
import com.sina.mail.core.MessageAction
import com.sina.mail.ixnovik.ENTFileDownloader
import com.sina.mail.ixnovik.ENTMessage
import com.sina.mail.ixnovik.ENTNetHubAttachment
import com.sina.mail.ixnovik.ENTNormalAttachment
import com.sina.mail.ixnovik.ENTSignature
import com.sina.mail.ixnovik.ENTVDiskAttachment
import ixnovik.pojo.AddressPojo

internal val ADDRESS_POJO_TO_SIMPLE_MAPPER = { pojo: AddressPojo -> pojo.toAddress() }

/**
 * For example, attType 1 yields ENTVDiskAttachment, whose own init check then passes; any value
 * other than 0, 1 or 2 throws IllegalArgumentException.
 */
internal fun Attachment.toSmAttachment(): ENTFileDownloader = when (attType) {
    0    -> ENTNormalAttachment(this)
    1    -> ENTVDiskAttachment(this)
    2    -> ENTNetHubAttachment(this)
    else -> throw IllegalArgumentException()
}

internal val ATTACHMENT_DB_SM_MAPPER = { tAtt: Attachment -> tAtt.toSmAttachment() }

/**
 * One row with an unknown attType makes the whole list conversion throw.
 */
internal val ATTACHMENT_LIST_DB_SM_MAPPER = { tAtts: List<Attachment> ->
    tAtts.map { ATTACHMENT_DB_SM_MAPPER(it) }
}

internal fun MessageEntity.toEntMessage(): ENTMessage = ENTMessage(this)

/**
 * A delete becomes option 2 with an empty target folder, and a move becomes option 1 with its
 * target folder. forceDelete can only be true for a delete.
 */
internal val messageOptionMapper = { smMessageOption: MessageAction ->
    val option = when (smMessageOption) {
        is MessageAction.DeleteAction -> 2
        is MessageAction.MoveAction   -> 1
    }

    val toFolder = if (smMessageOption is MessageAction.MoveAction) smMessageOption.targetFolderUuid else ""

    val forceDelete = (smMessageOption as? MessageAction.DeleteAction)?.forceDelete ?: false

    MessageOption(
        null,
        smMessageOption.key.accountEmail,
        smMessageOption.key.messageUuid,
        option,
        toFolder,
        forceDelete
    )
}

/**
 * Builds an ENTSignature from the stored signature and its isDefault flag.
 */
val signatureMapper: (SignatureWithDef) -> ENTSignature = {
    ENTSignature(it.signature, it.isDefault)
}
