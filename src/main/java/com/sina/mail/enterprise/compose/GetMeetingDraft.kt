/*
 * Adds the given recipients as attendees to the calendar file attached to a draft, and returns a
 * draft that points at the rewritten file. getMeetingDraft picks the first attachment that b_2.w
 * accepts by MIME type and has ICalendarParser.addAttendees build the calendar. It writes the
 * calendar to a sibling ".cctmp" file, swaps that file in at the original path and puts a copy of
 * the attachment with the new size into the list. Any early exit or thrown error returns initDraft
 * unchanged.
 */
package com.sina.mail.enterprise.compose

import ch.qos.logback.classic.spi.b_2
import com.sina.mail.core.Attachment
import com.sina.mail.core.LocalDraft
import com.sina.mail.core.NormalDraftAttachment
import com.sina.mail.core.SMAddress
import com.sina.mail.core.utils.ICalendarParser
import java.io.File
import java.io.FileOutputStream
import net.fortuna.ical4j.data.CalendarOutputter

suspend fun getMeetingDraft(toAddresses: List<SMAddress>, initDraft: LocalDraft): LocalDraft {
    if (toAddresses.isEmpty()) return initDraft

    return try {
        val attachment =
            initDraft.attachments.firstOrNull {
                b_2.w(it.mimeType)
            } ?: return initDraft

        if (attachment !is NormalDraftAttachment) return initDraft
        val meetingFile = attachment.file

        val calendar = ICalendarParser.addAttendees(meetingFile, toAddresses) ?: return initDraft

        // The temp file sits in the same directory as the original, and a leftover from an earlier
        // run is deleted first.
        val newMeetingFile = File(meetingFile.parentFile, meetingFile.name + ".cctmp")
        if (newMeetingFile.exists()) newMeetingFile.delete()

        CalendarOutputter(false).output(calendar, FileOutputStream(newMeetingFile))

        // Only non-empty output replaces the original file; otherwise the draft and file are left
        // as they were.
        if (newMeetingFile.exists() && newMeetingFile.length() > 0) {
            val file = File(meetingFile.absolutePath)
            meetingFile.delete()
            newMeetingFile.renameTo(file)

            val attachList = ArrayList<Attachment>()
            attachList.addAll(initDraft.attachments)
            // The entry is matched by attUuid, and its size is re-read from the file now sitting
            // at the original path.
            val i = attachList.indexOfFirst { it.attUuid == attachment.attUuid }
            if (i == -1) return initDraft
            attachList[i] = attachment.copy(size = attachment.file.length())
            initDraft.copy(attachments = attachList)
        } else initDraft
    } catch (e: Throwable) {
        initDraft
    }
}
