package com.sina.mail.core.utils

import com.sina.mail.core.SMAddress
import com.sina.mail.core.SmiCalendarInvite
import java.io.File
import java.net.URI
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.Temporal
import net.fortuna.ical4j.data.CalendarBuilder
import net.fortuna.ical4j.model.Calendar
import net.fortuna.ical4j.model.Component
import net.fortuna.ical4j.model.Parameter
import net.fortuna.ical4j.model.Property
import net.fortuna.ical4j.model.component.VEvent
import net.fortuna.ical4j.model.parameter.Cn
import net.fortuna.ical4j.model.parameter.PartStat
import net.fortuna.ical4j.model.parameter.Rsvp
import net.fortuna.ical4j.model.property.Attendee
import net.fortuna.ical4j.model.property.Method

/**
 * The .ics of a meeting invitation (its first VEVENT), read and rewritten with ical4j.
 */
object ICalendarParser {

    fun read(file: File): Calendar = file.inputStream().use { CalendarBuilder().build(it) }

    private fun Calendar.event(): VEvent? = getComponent<VEvent>(Component.VEVENT).orElse(null)

    private fun Property.param(name: String): String? = getParameter<Parameter>(name).map { it.value }.orElse(null)

    /** The address of an ORGANIZER or ATTENDEE value ("mailto:a@b"). */
    private fun Property.email(): String = value.replaceFirst(Regex("^mailto:", RegexOption.IGNORE_CASE), "").trim()

    /**
     * Milliseconds of a DTSTART/DTEND value: a time with a zone or UTC as it is, a floating time or
     * an all-day date in the device's zone.
     */
    private fun Temporal.millis(): Long = when (this) {
        is LocalDate -> atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        is LocalDateTime -> atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        else -> Instant.from(this).toEpochMilli()
    }

    /**
     * The invitation in the file; null when it holds no event. senderEmail is who sent the mail.
     */
    fun parse(file: File, senderEmail: String): SmiCalendarInvite.Data? {
        val calendar = read(file)
        val event = calendar.event() ?: return null
        val start = event.getDateTimeStart<Temporal>()?.date ?: return null
        val end = event.getEndDate<Temporal>(true).map { it.date }.orElse(start)
        val organizer = event.getProperty<Property>(Property.ORGANIZER).orElse(null)
        return SmiCalendarInvite.Data(
            uid = event.getProperty<Property>(Property.UID).map { it.value }.orElse(""),
            method = calendar.getProperty<Property>(Property.METHOD).map { it.value }.orElse(""),
            organizerName = organizer?.param(Parameter.CN) ?: "",
            organizerEmail = organizer?.email() ?: "",
            senderEmail = senderEmail,
            startTime = start.millis(),
            // an all-day end is the day after the last (exclusive): the meeting ends the day before
            endTime = if (end is LocalDate && end != start) end.millis() - 1 else end.millis(),
            location = event.getProperty<Property>(Property.LOCATION).map { it.value }.orElse(""),
            summary = event.getProperty<Property>(Property.SUMMARY).map { it.value }.orElse(""),
            description = event.getProperty<Property>(Property.DESCRIPTION).map { it.value }.orElse(""),
            attendees = event.getProperties<Property>(Property.ATTENDEE).map {
                SmiCalendarInvite.EventAttendee(it.param(Parameter.CN) ?: "", it.email(), it.param(Parameter.PARTSTAT) ?: "NEEDS-ACTION")
            }
        )
    }

    /**
     * The calendar of the file with the addresses that are not attendees yet added as attendees
     * whose answer is awaited; null when it holds no event.
     */
    fun addAttendees(file: File, addresses: List<SMAddress>): Calendar? {
        val calendar = read(file)
        val event = calendar.event() ?: return null
        val known = event.getProperties<Property>(Property.ATTENDEE).map { it.email().lowercase() }.toMutableSet()
        addresses.filter { known.add(it.email.lowercase()) }.forEach {
            event.add<VEvent>(Attendee(URI("mailto:" + it.email)).add<Attendee>(Cn(it.name.ifEmpty { it.email }))
                .add<Attendee>(PartStat.NEEDS_ACTION).add<Attendee>(Rsvp.TRUE))
        }
        return calendar
    }

    /**
     * The answer of attendee email to the invitation in the file (METHOD:REPLY with that attendee
     * alone, its PARTSTAT set to partStat).
     */
    fun buildReply(file: File, email: String, name: String, partStat: String): Calendar {
        val calendar = read(file)
        calendar.replace<Calendar>(Method(Method.VALUE_REPLY))
        val event = calendar.event() ?: throw IllegalArgumentException("no event")
        val self = event.getProperties<Property>(Property.ATTENDEE).firstOrNull { it.email().equals(email, true) }
            ?: Attendee(URI("mailto:$email")).add<Attendee>(Cn(name.ifEmpty { email }))
        event.removeIf<VEvent> { it.name == Property.ATTENDEE }
        event.add<VEvent>(self.replace<Property>(PartStat(partStat)))
        return calendar
    }
}
