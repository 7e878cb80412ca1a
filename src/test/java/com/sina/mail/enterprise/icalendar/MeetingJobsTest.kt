/*
 * Drives a meeting invitation end to end under Robolectric against the mail server from
 * EntTestEnv.setUp. The logged-in list opens the invitation. Accepting it from the card must put a
 * REPLY calendar in alice's sent folder. The card then opens MeetingDetailActivity, where adding
 * an attendee forwards the invitation to them. Every step polls with waitUntil, because sync and
 * sending finish after the click returns. A second test gives a hand-written all-day .ics to
 * ICalendarParser and checks that its start and end fall on the same calendar day.
 */
package com.sina.mail.enterprise.icalendar

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import app.message.MessageEnvelopeItem
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.message.MessageAdapter
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.enterprise.message.detailv.MessageDetailActivity
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import com.sina.mail.core.utils.ICalendarParser
import java.io.File
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.mailserver.MailStore

/** The meeting invitation seeded in alice's inbox, answered from its card and forwarded from its detail. */
@RunWith(RobolectricTestRunner::class)
class MeetingJobsTest {

    /**
     * Created when the test instance is built, before the test method runs; the tests read the
     * sent and inbox folders back from it.
     */
    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()
    private val alice = "alice@example.com"
    /**
     * Matched exactly against list rows, and prefixed with "Fwd: " to find the forwarded copy in
     * carol's inbox.
     */
    private val subject = "会议邀请：项目评审会"

    /** The .ics of the mail, its folded lines joined. */
    private fun MailStore.Mail.ics() = atts.filter { it.type == "text/calendar" }.joinToString { String(it.data).replace("\r\n ", "") }

    @Test
    fun theInvitationIsAnsweredFromItsCardAndForwardedFromItsDetail() {
        // Order matters: the privacy-protocol version is stored, the login completes and the
        // current account is set before the list activity is built on the next lines.
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        // runBlocking on Dispatchers.IO keeps the login off the main looper but still makes the
        // test wait until it finishes.
        runBlocking(Dispatchers.IO) { EntTestEnv.login(alice, "alice123") }
        MailCore.accountRepo.setCurrentEmail(alice)
        val controller = Robolectric.buildActivity(MessageListActivity::class.java).setup()
        val rows = controller.get().requireViewById<RecyclerView>(R.id.rvMessageList)
        // Re-reads the adapter on every call, since its items change as sync delivers mail.
        fun subjects() = (rows.adapter as MessageAdapter).items().filterIsInstance<MessageEnvelopeItem>().map { it.subject }
        waitUntil { subject in subjects() }
        val position = subjects().indexOf(subject)
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into view and waited for before it is used.
        rows.scrollToPosition(position)
        waitUntil { rows.findViewHolderForAdapterPosition(position) != null }
        // Runs the list through pause and resume, as when the user comes back to it, before the
        // row is tapped.
        controller.pause().resume()
        rows.findViewHolderForAdapterPosition(position)!!.itemView.requireViewById<View>(R.id.cl_container).performClick()
        // Robolectric records the started intent instead of launching it, so the detail is built
        // by hand from that intent.
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, shadowOf(controller.get()).nextStartedActivity).setup().get()

        // the card: the .ics of the mail (flag 128) read into the invitation, time in the device's zone
        val card = detail.binding.incMeeting
        // Both the card and its action group must be visible before Accept is tapped.
        waitUntil { card.root.visibility == View.VISIBLE && card.groupMeetingMsgDetailAction.visibility == View.VISIBLE }
        assertTrue(detail.mailDetail!!.hasFlag(128))
        // The expected text is formatted in the default zone, so the check holds in any zone the
        // run uses. For example, in UTC+8, 02:00Z and 03:30Z give "2030-06-01  10:00-11:30". The
        // pattern keeps two spaces between the date and the time.
        val start = SimpleDateFormat("yyyy-MM-dd  HH:mm").format(Date(Instant.parse("2030-06-01T02:00:00Z").toEpochMilli()))
        assertEquals("$start-" + SimpleDateFormat("HH:mm").format(Date(Instant.parse("2030-06-01T03:30:00Z").toEpochMilli())), card.tvMeetingMsgDetailTime.text.toString())

        // Accepting must send a reply to the organizer. The sent copy's subject, its single To
        // address and its calendar part are all checked.
        card.tvMeetingMsgDetailAccept.performClick()
        waitUntil {
            server.messages(alice, "sent").any {
                // The calendar must carry METHOD:REPLY and an ATTENDEE line for alice with
                // PARTSTAT=ACCEPTED. It must not mention bob, so the reply names only the
                // answering attendee. [^\n]* keeps the match within one unfolded line.
                it.subject == "已接受: 项目评审会" && it.to.single().email == "zhao@example.com" && it.ics().let { ics ->
                    "METHOD:REPLY" in ics && Regex("ATTENDEE[^\\n]*PARTSTAT=ACCEPTED[^\\n]*:mailto:alice@example.com").containsMatchIn(ics) && "bob@" !in ics
                }
            }
        }
        // The card's result label is polled only after the server has the reply.
        waitUntil { card.tvMeetingMsgDetailResult.visibility == View.VISIBLE && card.tvMeetingMsgDetailResult.text == "已接受" }

        // the meeting detail from the card
        card.ivMeetingMsgDetailMore.performClick()
        // The more button starts MeetingDetailActivity; as with the mail detail, it is built from
        // the recorded intent.
        val meeting = Robolectric.buildActivity(MeetingDetailActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val binding = ActivityMeetingDetailBindingAccess(meeting)
        waitUntil { binding.title() == "项目评审会" }
        // Same expected range as on the card, built from the same two instants.
        assertEquals("$start-" + SimpleDateFormat("HH:mm").format(Date(Instant.parse("2030-06-01T03:30:00Z").toEpochMilli())), binding.time())
        assertEquals("三楼会议室", binding.location())
        assertEquals("zhao@example.com", binding.organizer())
        // Attendees are compared in adapter order, alice before bob.
        assertEquals(listOf("alice@example.com", "bob@example.com"), binding.attendees())

        // adding an attendee forwards the invitation to them
        meeting.requireViewById<View>(R.id.secondButton).performClick()
        waitUntil { meeting.requireViewById<View>(R.id.meetingDetailInputPanel).visibility == View.VISIBLE }
        val tags = meeting.requireViewById<com.sina.mail.enterprise.compose.addresstag.AddressTagLayout>(R.id.addressTagLayout)
        // Typing the address and then sending IME_ACTION_NEXT turns it into a tag, as the
        // keyboard's Next key would.
        tags.editText.setText("carol@example.com")
        tags.editText.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        meeting.requireViewById<View>(R.id.meeting_detail_ask_forward).performClick()
        // The forward to carol must carry a calendar that lists both carol and alice.
        waitUntil {
            server.messages("carol@example.com", "inbox").any { it.subject == "Fwd: $subject" && "mailto:carol@example.com" in it.ics() && "mailto:alice@example.com" in it.ics() }
        }
        // After the forward, carol is appended to the detail's attendee list.
        waitUntil { binding.attendees() == listOf("alice@example.com", "bob@example.com", "carol@example.com") }
    }

    /**
     * Writes a minimal VEVENT whose DTSTART and DTEND are DATE values one day apart.
     */
    @Test
    fun anAllDayMeetingEndsOnItsOwnDay() {
        // DTEND of an all-day event is the day after it (exclusive)
        val file = File.createTempFile("invite", ".ics").apply {
            writeText("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:u\r\nDTSTAMP:20240101T000000Z\r\n" +
                "DTSTART;VALUE=DATE:20300601\r\nDTEND;VALUE=DATE:20300602\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n")
        }
        // The !! fails the test if parsing yields null.
        val data = ICalendarParser.parse(file, "")!!
        val day = SimpleDateFormat("yyyy-MM-dd")
        // Both instants are formatted in the default zone. With the exclusive DTEND of 20300602,
        // endTime must still format as 2030-06-01, so the parsed end must land on the event's own
        // day.
        assertEquals(listOf("2030-06-01", "2030-06-01"), listOf(day.format(Date(data.startTime)), day.format(Date(data.endTime))))
    }

    /** The detail's views, looked up by id. */
    private class ActivityMeetingDetailBindingAccess(private val activity: MeetingDetailActivity) {
        /**
         * Reads a TextView's text by id as a String; requireViewById throws if the layout lacks
         * that id.
         */
        private fun text(id: Int) = activity.requireViewById<android.widget.TextView>(id).text.toString()
        fun title() = text(R.id.meetingDetailTitle)
        fun time() = text(R.id.meetingDetailTime)
        fun location() = text(R.id.meetingDetailLocation)
        /**
         * The organizer is read from the view with the id meetingDetailNote.
         */
        fun organizer() = text(R.id.meetingDetailNote)
        /**
         * Yields null while the RecyclerView has no adapter, so a waitUntil on it keeps polling
         * instead of throwing.
         */
        fun attendees() = (activity.requireViewById<RecyclerView>(R.id.meetingDetailAttendees).adapter as AttendeeListAdapter?)
            ?.attendees?.map { it.email }
    }
}
