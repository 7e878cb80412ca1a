/*
 * Maps between Room entities and core transfer models: download task rows into DownloadTask, local
 * draft rows plus their attachment rows into LocalDraft and back, and calendar invites into
 * CalendarEntity rows. LocalDraft.toEntity and LocalDraftWithAtt.toTransferTask mirror each other,
 * with the draft body supplied by the caller rather than read from the entity. Attachments are
 * told apart by an integer type code on one side and by subclass on the other, and both directions
 * throw UnsupportedOperationException for anything else. The shared Gson instance is also used by
 * FileSourceConverter.
 */
package app.database.entity

import com.google.gson.Gson
import com.sina.mail.core.Attachment
import com.sina.mail.core.LocalDraft
import com.sina.mail.core.LocalDraftVDiskAttachment
import com.sina.mail.core.NetHubDraftAttachment
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SmiCalendarInvite
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.DownloadTask

/*
DownloadTask mappers
 */

val gson = Gson()

/**
 * An empty errorMsg becomes null, so an empty string and a null column both reach DownloadTask as
 * no error.
 */
internal fun DownloadTaskEntity.toDownloadTask(): DownloadTask =
    DownloadTask(
        key = DownloadTask.Key(
            refId = this.refId,
            account = this.accountEmail,
            refType = this.refType,
            targetFilePath = this.targetFilePath,
            extInfo = this.extInfo
        ),
        remoteFileLength = this.remoteFileLength,
        state = TaskState.fromValue(this.state),
        createTime = this.createTime,
        completeTime = this.completeTime,
        errorMsg = this.errorMsg?.takeIf { it.isNotEmpty() }
    )

/*
LocalDraft & Attachments
 */

internal fun LocalDraftWithAtt.toTransferTask(body: String): LocalDraft {
    // Attachments are converted one by one in list order, so the draft keeps the same order as the
    // rows.
    return LocalDraft(
        meta = this.draft.toTaskInfo(),
        body = body,
        attachments = this.attachments.map { it.toTransferItem() }
    )
}

/**
 * Some field names cross over: inline is passed as isDownloaded and contentId as url, and
 * Attachment.toEntity maps them back the same way, so a round trip keeps both values.
 */
internal fun LocalDraftAtt.toTransferItem(): Attachment {

    // The stored int copyState is turned back into a TaskState; toEntity stores taskState.value,
    // which this reverses.
    val attState = TaskState.fromValue(copyState)

    // attachment type: 0 = normal, 1 = cloud (VDisk), 2 = NetHub
    return when (type) {
        0 -> NormalDraftAttachment(
            uuid = this.uuid,
            fileName = this.filename,
            mimeType = this.mimeType,
            size = this.fileLength,
            isDownloaded = this.inline,
            url = this.contentId,
            source = this.refFileSource,
            taskState = attState,
            copyProgress = this.copyProgress,
            draftUuid = this.localDraftUuid
        )

        // Type 1 reads the cloud extension but leaves expireTime out, since
        // LocalDraftVDiskAttachment is built without one; toEntity writes -1 there.
        1 -> {
            val inf = this.cloudAttExt
            LocalDraftVDiskAttachment(
                uuid = this.uuid,
                fileName = this.filename,
                mimeType = this.mimeType,
                size = this.fileLength,
                isDownloaded = this.inline,
                url = this.contentId,
                source = this.refFileSource,
                taskState = attState,
                copyProgress = this.copyProgress,
                draftUuid = this.localDraftUuid,
                needPickCode = inf.needPickCode,
                sha1 = inf.sha1,
                downloadPageUrl = inf.downloadPageUrl,
                sharedStatus = inf.shareStatus
            )
        }

        // Type 2 is the only branch that carries expireTime through from the cloud extension.
        2 -> {
            val inf = this.cloudAttExt
            NetHubDraftAttachment(
                uuid = this.uuid,
                fileName = this.filename,
                mimeType = this.mimeType,
                size = this.fileLength,
                isDownloaded = this.inline,
                url = this.contentId,
                source = this.refFileSource,
                taskState = attState,
                copyProgress = this.copyProgress,
                draftUuid = this.localDraftUuid,

                needPickCode = inf.needPickCode,
                sha1 = inf.sha1,
                downloadPageUrl = inf.downloadPageUrl,
                expireTime = inf.expireTime,
                sharedStatus = inf.shareStatus
            )
        }

        else -> throw UnsupportedOperationException()
    }
}


/**
 * Null stateText becomes an empty string and null sendTime becomes 0, so after toEntity those
 * columns hold "" and 0 rather than null.
 */
internal fun LocalDraftEntity.toTaskInfo(): LocalDraft.DraftMeta {
    return LocalDraft.DraftMeta(
        uuid = this.uuid,
        state = this.state,
        stateText = this.stateText ?: "",
        date = this.date,
        account = this.accountEmail,
        sendTime = this.sendTime ?: 0,
        forWhat = this.forWhat,
        from = this.fromAddress,
        recipient = SMRecipient(to = this.toAddresses, cc = this.ccAddresses, bcc = this.bccAddresses),
        separately = this.separately,
        subject = this.subject,
        sketch = this.sketch,
        link = this.link,
        remoteDraftUuid = this.remoteDraftUuid,
        linkedMessageUuid = this.linkedMessageUuid,
    )
}

internal fun LocalDraft.toEntity(): LocalDraftWithAtt {

    val m = this.meta

    // Every recipient list and the from address are converted with toSimpleAddress so they fit the
    // columns that SimpleAddress converters store.
    val draft = LocalDraftEntity(
        uuid = m.uuid,
        subject = m.subject,
        sketch = m.sketch,
        date = m.date,
        accountEmail = m.account,
        fromAddress = m.from.toSimpleAddress(),
        toAddresses = m.recipient.to.map { it.toSimpleAddress() },
        ccAddresses = m.recipient.cc.map { it.toSimpleAddress() },
        bccAddresses = m.recipient.bcc.map { it.toSimpleAddress() },
        separately = m.separately,
        forWhat = m.forWhat,
        state = m.state,
        stateText = m.stateText,
        sendTime = m.sendTime,
        remoteDraftUuid = m.remoteDraftUuid,
        link = m.link,
        linkedMessageUuid = m.linkedMessageUuid,
        )

    // Each attachment goes through Attachment.toEntity, which throws for any subclass other than
    // the three draft attachment types.
    val attachments = this.attachments.map { it.toEntity() }
    return LocalDraftWithAtt(draft, attachments)

}

/**
 * Fields shared by all subclasses are read once here, before branching, so each branch only adds
 * its type code and cloud extension.
 */
internal fun Attachment.toEntity(): LocalDraftAtt {

    //common
    val refUuid = this.attUuid
    val filename = this.fileName
    val mType = this.mimeType

    val fLen = this.size
    val inline = this.isDownloaded
    val contentId = this.url

    val refUri = this.source

    val copyState = this.taskState.value
    val progress = this.copyProgress

    val locDraftId = this.draftUuid


    // The type codes written here are 0, 1 and 2, the same ones toTransferItem switches on when
    // reading back.
    return when (this) {
        is NormalDraftAttachment -> {
            // Normal attachments have no cloud data, so the last positional argument fills the
            // cloud extension with LocalDraftAtt.EMPTY.
            LocalDraftAtt(
                uuid = refUuid,
                type = 0,
                filename = filename,
                mimeType = mType,
                fileLength = fLen,
                inline = inline,
                contentId = contentId,
                refFileSource = refUri,
                copyState = copyState,
                copyProgress = progress,
                localDraftUuid = locDraftId,
                LocalDraftAtt.EMPTY
            )
        }

        is LocalDraftVDiskAttachment -> {
            // VDisk attachments have no expiry of their own, so expireTime is stored as -1 in the
            // cloud extension.
            LocalDraftAtt(
                uuid = refUuid,
                type = 1,
                filename = filename,
                mimeType = mType,
                fileLength = fLen,
                inline = inline,
                contentId = contentId,
                refFileSource = refUri,
                copyState = copyState,
                copyProgress = progress,
                localDraftUuid = locDraftId,
                cloudAttExt = LocalDraftAtt.CloudAttExt(
                    needPickCode = this.needPickCode,
                    sha1 = this.sha1,
                    downloadPageUrl = this.downloadPageUrl,
                    expireTime = -1,
                    shareStatus = this.sharedStatus
                )
            )
        }

        is NetHubDraftAttachment -> {
            // NetHub attachments keep their own expireTime, unlike the VDisk branch.
            LocalDraftAtt(
                uuid = refUuid,
                type = 2,
                filename = filename,
                mimeType = mType,
                fileLength = fLen,
                inline = inline,
                contentId = contentId,
                refFileSource = refUri,
                copyState = copyState,
                copyProgress = progress,
                localDraftUuid = locDraftId,
                cloudAttExt = LocalDraftAtt.CloudAttExt(
                    needPickCode = this.needPickCode,
                    sha1 = this.sha1,
                    downloadPageUrl = this.downloadPageUrl,
                    expireTime = this.expireTime,
                    shareStatus = this.sharedStatus
                )
            )
        }

        else -> throw UnsupportedOperationException()
    }

}




/*
Calendar Invites
 */

internal fun SmiCalendarInvite.toMailRecord(): CalendarEntity = CalendarEntity(
    primaryKey = null,
    uuid = this.uuid,

    uid = this.data.uid,
    method = this.data.method,
    organizerName = this.data.organizerName,
    organizerEmail = this.data.organizerEmail,
    senderByEmail = this.data.senderEmail,

    startTime = this.data.startTime,
    endTime = this.data.endTime,

    location = this.data.location,

    summary = this.data.summary,
    description = this.data.description,
    attendeeList = this.data.attendees,

    messageUuid = this.messageUuid,
    attUuid = this.attUuid,
    accountEmail = this.accountEmail,
)
