/*
 * Shows an invite's attendees as rows of email text, and colors the row whose email equals the
 * constructor's account email differently from the other rows. Callers fill the public attendees
 * list directly and must notify the adapter themselves.
 */
package com.sina.mail.enterprise.icalendar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.core.SmiCalendarInvite
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.ItemMeetingDetailAttendeeLayoutBinding

class AttendeeListAdapter(private val accountEmail: String): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val attendees = arrayListOf<SmiCalendarInvite.EventAttendee>()

    override fun getItemCount(): Int = attendees.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewBindingVH(ItemMeetingDetailAttendeeLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Returns without binding when the position is past the end of the list, for example if
        // attendees shrank without a notify.
        val attendee = attendees.getOrNull(position) ?: return

        // The cast holds because onCreateViewHolder only creates holders with this binding type.
        val context = (holder as BaseViewBindingVH<ItemMeetingDetailAttendeeLayoutBinding>).binding.rootLayout.context

        // This is an exact, case-sensitive match, so a differently cased address gets the other
        // color.
        if (attendee.email == accountEmail) {
            holder.binding.attendeeText.setTextColor(ContextCompat.getColor(context, R.color.vcal_self_attendee_text))
        } else {
            holder.binding.attendeeText.setTextColor(ContextCompat.getColor(context, R.color.vcal_other_attendee_text))
        }

        holder.binding.attendeeText.text = attendee.email
    }
}
