/*
 * Keeps meeting invitations of received mails in the calendar table, and sends answers and
 * forwards for them. cacheInvite parses the .ics attachment into a row once per message, and
 * singleICalByMsgFlow maps that row to a SmiCalendarInvite. replyMeeting and forwardMeeting load
 * the row and reread the .ics from the attachment file, waiting for its download when needed. They
 * have ICalendarParser rewrite it, send it through a local draft with sendWithCalendar, and update
 * the stored attendees only after that send returns. If the send throws, the method stops before
 * the row is touched.
 */
package com.sina.mail.core.repo

import app.database.entity.CalendarEntity
import app.database.entity.toMailRecord
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.core.AttachmentNotExistsException
import com.sina.mail.core.ICalNotExistsException
import com.sina.mail.core.MailCore
import com.sina.mail.core.MailMessage
import com.sina.mail.core.MessageNotExistsException
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.core.SMAddress
import com.sina.mail.core.SMAttachment
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SimpleAddress
import com.sina.mail.core.SimpleMsgException
import com.sina.mail.core.SmiCalendarInvite
import com.sina.mail.core.database.SMCommonCoreDb
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.core.utils.ICalendarParser
import com.sina.mail.enterprise.attachment.toDownloadKey
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import net.fortuna.ical4j.data.CalendarOutputter
import net.fortuna.ical4j.model.Calendar

/**
 * Meeting invitations stored for received mails.
 */
class SMICalendarRepoImpl {

    /**
     * This is a getter, so each use reads SMCommonCoreDb.instance again instead of holding a dao
     * fixed at construction.
     */
    private val calendarDao get() = SMCommonCoreDb.instance.calendarDao

    /**
     * The invitation of the message, null when it has none.
     */
    fun singleICalByMsgFlow(messageUuid: String): Flow<SmiCalendarInvite?> =
        calendarDao.observeByMessageUuid(messageUuid).map { it?.toInvite() }

    /**
     * Copies the row into the invite field by field; senderByEmail becomes senderEmail and
     * attendeeList becomes attendees.
     */
    private fun CalendarEntity.toInvite() = SmiCalendarInvite(
        uuid = uuid,
        messageUuid = messageUuid,
        attUuid = attUuid,
        accountEmail = accountEmail,
        data = SmiCalendarInvite.Data(
            uid = uid,
            method = method,
            organizerName = organizerName,
            organizerEmail = organizerEmail,
            senderEmail = senderByEmail,
            startTime = startTime,
            endTime = endTime,
            location = location,
            summary = summary,
            description = description,
            attendees = attendeeList
        )
    )

    /**
     * Reads the .ics attachment of a mail carrying an invitation into the calendar table, once:
     * a row already there (it holds the answers given since) is kept.
     */
    suspend fun cacheInvite(message: MailMessage) {
        // An existing row for the message ends the call, so answers later written into it by
        // replyMeeting or forwardMeeting are never overwritten by a fresh parse.
        if (calendarDao.countByMessageUuid(message.uuid) > 0) return
        // Only the first attachment whose mimeType b_2.w accepts is read; a mail with none stores
        // nothing.
        val att = message.attachments.firstOrNull { b_2.w(it.mimeType) } ?: return
        // The first From address; an empty string when the mail has no From.
        val sender = message.content.from.firstOrNull()?.email ?: ""
        // parse returns null when the .ics holds no VEVENT or no start, and then no row is
        // written; downloadedFile may throw instead.
        val data = ICalendarParser.parse(downloadedFile(att), sender) ?: return
        // Each row gets a fresh uuid and is linked to the message and attachment uuids that
        // inviteFile later uses to find the .ics again.
        calendarDao.insert(SmiCalendarInvite(MailCore.generateToken(), message.uuid, att.uuid, message.accountEmail, data).toMailRecord())
    }

    private suspend fun downloadedFile(att: SMAttachment): File {
        val file = att.getFile(false) ?: throw AttachmentNotExistsException()
        if (!file.exists()) {
            // Suspends until the last task reported for the attachment's key is SUCCEED or FAILED;
            // an empty list or any other state keeps waiting.
            val state = DownloadManager.observeTask(att.toDownloadKey(), false)
                .first { it.lastOrNull()?.task?.state.let { s -> s == TaskState.SUCCEED || s == TaskState.FAILED } }
            // A download that failed, or that finished without leaving the file, throws, so a
            // returned file exists.
            if (state.last().task.state == TaskState.FAILED || !file.exists()) throw SimpleMsgException("att download failed")
        }
        return file
    }

    /**
     * An unknown uuid throws ICalNotExistsException before anything is read or sent.
     */
    private fun invite(uuid: String) = calendarDao.getByUuid(uuid) ?: throw ICalNotExistsException()

    /**
     * Looks the attachment up again by the row's account and attUuid, then waits for it through
     * downloadedFile.
     */
    private suspend fun inviteFile(entity: CalendarEntity) =
        downloadedFile(MailCore.attachmentRepo.getAttachment(entity.accountEmail, entity.attUuid) ?: throw AttachmentNotExistsException())

    /** Sends the draft with the calendar as its .ics attachment. */
    private suspend fun sendWithCalendar(draft: com.sina.mail.core.LocalDraft, calendar: Calendar) {
        // A new attachment record tied to the draft's uuid; the size given here is 0 and is
        // replaced below by the written file's length.
        val att = NormalDraftAttachment.create("invite.ics", "text/calendar", 0, false, "", null, draft.meta.uuid)
        // The attachment's directory may not exist yet, and opening the output stream would fail
        // without it.
        att.file.parentFile?.mkdirs()
        att.file.outputStream().use { CalendarOutputter(false).output(calendar, it) }
        // The draft's own attachments come first; the .ics copy carries its real length and state
        // SUCCEED.
        val attachments = draft.attachments + att.copy(size = att.file.length(), taskState = TaskState.SUCCEED)
        MailCore.localDraftRepo.sendDraft(draft.copy(attachments = attachments))
    }

    /**
     * Answers the invitation (partStat ACCEPTED, TENTATIVE or DECLINED): a mail to the organizer
     * carrying the REPLY calendar; the stored invitation then holds the answer.
     */
    suspend fun replyMeeting(uuid: String, partStat: String): Unit = withContext(Dispatchers.IO) {
        val entity = invite(uuid)
        // The account's own ATTENDEE entry, matched by email ignoring case; null when the account
        // is not listed.
        val me = entity.attendeeList.firstOrNull { it.email.equals(entity.accountEmail, true) }
        // buildReply keeps only this account as attendee; the name is used only when the .ics has
        // no matching attendee.
        val reply = ICalendarParser.buildReply(inviteFile(entity), entity.accountEmail, me?.name ?: "", partStat)
        // Subject prefix: ACCEPTED and TENTATIVE have their own labels, and any other partStat
        // gets the third label.
        val label = when (partStat) {
            "ACCEPTED" -> "已接受"
            "TENTATIVE" -> "暂定"
            else -> "已拒绝"
        }
        // A new draft from the account to the organizer alone, with an empty body; the calendar is
        // added as the attachment.
        val draft = MailCore.localDraftRepo.createNewDraft(
            entity.accountEmail,
            SMRecipient(listOf(SimpleAddress(entity.organizerEmail, entity.organizerName))),
            "$label: ${entity.summary}", ""
        )
        sendWithCalendar(draft, reply)
        // The matched entry is found by identity and gets the new partStat; if the account was not
        // listed, a nameless entry is appended for it. For example, [A, me(NEEDS-ACTION)] answered
        // with ACCEPTED becomes [A, me(ACCEPTED)].
        val attendees = entity.attendeeList.map { if (it === me) it.copy(partStat = partStat) else it }
            .let { if (me == null) it + SmiCalendarInvite.EventAttendee("", entity.accountEmail, partStat) else it }
        // The stored method is kept; only the attendees change.
        calendarDao.update(CalendarEntity.copyWithMethodAndAttendees(entity, entity.method, attendees))
    }

    /**
     * Forwards the invitation mail to addresses, its calendar with them added as attendees; the
     * stored invitation then lists them too.
     */
    suspend fun forwardMeeting(uuid: String, addresses: List<SMAddress>): Unit = withContext(Dispatchers.IO) {
        // An empty list returns without reading, sending or updating anything.
        if (addresses.isEmpty()) return@withContext
        val entity = invite(uuid)
        // The original mail is needed because the draft is built as a forward of it.
        val message = MailCore.messageRepo.getMessage(entity.accountEmail, entity.messageUuid) ?: throw MessageNotExistsException()
        // addAttendees returns null when the .ics has no VEVENT, which is reported as a missing
        // invitation.
        val calendar = ICalendarParser.addAttendees(inviteFile(entity), addresses) ?: throw ICalNotExistsException()
        // Mode 2 builds a forward with a null subject, so the subject becomes "Fwd: " plus the
        // mail's subject. The filter rejects every attachment, so the old .ics is not sent beside
        // the rewritten one.
        val draft = MailCore.localDraftRepo.createDraftForReply(message, SMRecipient(addresses), 2, null, "", { false })
        sendWithCalendar(draft, calendar)
        val known = entity.attendeeList.map { it.email.lowercase() }.toSet()
        // Addresses already stored are skipped by lowercase email. For example, if bob@x is
        // stored, forwarding to [Bob@X, amy@x] adds only amy@x, as NEEDS-ACTION.
        val added = addresses.filter { it.email.lowercase() !in known }.map { SmiCalendarInvite.EventAttendee(it.name, it.email, "NEEDS-ACTION") }
        calendarDao.update(CalendarEntity.copyWithMethodAndAttendees(entity, entity.method, entity.attendeeList + added))
    }
}
