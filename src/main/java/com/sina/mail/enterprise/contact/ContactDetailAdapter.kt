/*
 * Shows a contact's details as a RecyclerView list built from the items list of
 * ContactDetailAction values. getItemViewType maps each item's subtype to a view type,
 * onCreateViewHolder inflates the matching binding and holder, and onBindViewHolder passes the
 * item to that holder's bind. Taps on the info, function and delete rows go to the Listener, which
 * is the activity given to the constructor; the note row gets no listener.
 */
package com.sina.mail.enterprise.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.enterprise.databinding.ContactDetailDeleteItemBinding
import com.sina.mail.enterprise.databinding.ContactDetailFuncItemBinding
import com.sina.mail.enterprise.databinding.ContactDetailInfoItemBinding
import com.sina.mail.enterprise.databinding.ContactDetailNoteItemBinding

/**
 * The ContactDetailActivity argument is stored as a Listener, so that activity type must implement
 * Listener.
 */
class ContactDetailAdapter(listener: ContactDetailActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: Listener = listener

    /**
     * Every callback takes no arguments, so the implementer must already know which contact is on
     * screen.
     */
    interface Listener {
        fun openMails()
        fun composeToEmail()
        fun composeToSecondaryEmail()
        fun composeToEmailIfValid()
        fun addToContacts()

        fun openAttachments()

        fun dialPhone()

        fun onDelete()
    }

    /**
     * Rows in display order, read by position for counting, typing and binding, so changes must be
     * followed by a RecyclerView notify call.
     */
    val items = ArrayList<ContactDetailAction>()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so ContactDetailAction must be a sealed type whose only
        // subtypes are these four. For example, a Note item returns view type 1.
        return when(items[position]) {
            is ContactDetailAction.Info -> ContactDetailInfoItemHolder.TYPE
            is ContactDetailAction.Note -> ContactDetailNoteItemHolder.TYPE
            is ContactDetailAction.Func -> ContactDetailFuncItemHolder.TYPE
            is ContactDetailAction.Delete -> ContactDetailDeleteItemHolder.TYPE
        }
    }

    /**
     * The cast holds because onCreateViewHolder only returns ContactDetailItemHolder subclasses.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ContactDetailItemHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // Each branch returns, so only a viewType outside 0 to 3 reaches the exception below.
        when(viewType) {
            ContactDetailInfoItemHolder.TYPE -> {
                val binding = ContactDetailInfoItemBinding.inflate(inflater, parent, false)
                return ContactDetailInfoItemHolder(binding, listener)
            }

            ContactDetailNoteItemHolder.TYPE -> {
                val binding = ContactDetailNoteItemBinding.inflate(inflater, parent, false)
                return ContactDetailNoteItemHolder(binding)
            }

            ContactDetailFuncItemHolder.TYPE -> {
                val binding = ContactDetailFuncItemBinding.inflate(inflater, parent, false)
                return ContactDetailFuncItemHolder(binding, listener)
            }

            ContactDetailDeleteItemHolder.TYPE -> {
                val binding = ContactDetailDeleteItemBinding.inflate(inflater, parent, false)
                return ContactDetailDeleteItemHolder(binding, listener)
            }
        }
        throw UnsupportedOperationException()
    }

    // ------- holders

    abstract class ContactDetailItemHolder(v: View): RecyclerView.ViewHolder(v) {
        /**
         * Each subclass returns early when given another subtype, which leaves the row's previous
         * content in place.
         */
        open fun bind(item: ContactDetailAction) {}
    }

    class ContactDetailInfoItemHolder(
        val binding: ContactDetailInfoItemBinding,
        val listener: Listener
    ) : ContactDetailItemHolder(binding.root) {

        companion object {
            const val TYPE = 0
        }

        override fun bind(item: ContactDetailAction) {
            if(item !is ContactDetailAction.Info) return
            // Text and click listeners are set again on every bind, and setOnClickListener
            // replaces the earlier handler, so a recycled holder has one handler per view.
            binding.run {

                val contact = item.gdContact
                // The account goes in firstText and the name in thirdText, and neither gets a
                // click handler.
                firstText.text = contact.account
                thirdText.text = contact.name
                secondText.text = contact.email
                fourthText.text = contact.email2
                fifthText.text = contact.mobile

                // Any check of the address is left to the listener's composeToEmailIfValid.
                secondText.setOnClickListener {
                    listener.composeToEmailIfValid()
                }

                fourthText.setOnClickListener {
                    listener.composeToSecondaryEmail()
                }

                fifthText.setOnClickListener {
                    listener.dialPhone()
                }
            }
        }
    }

    class ContactDetailNoteItemHolder(val binding: ContactDetailNoteItemBinding): ContactDetailItemHolder(binding.root) {

        companion object {
            const val TYPE = 1
        }

        override fun bind(item: ContactDetailAction) {
            if(item !is ContactDetailAction.Note) return
            val contact = item.gdContact
            binding.run {
                // An empty description shows a fixed placeholder string instead of a blank note.
                val noteStr = if(contact.description.isEmpty()) {
                    "暂无备注"
                } else {
                    contact.description
                }
                noteText.text = noteStr
            }
        }
    }

    class ContactDetailFuncItemHolder(
        val binding: ContactDetailFuncItemBinding,
        val listener: Listener
    ): ContactDetailItemHolder(binding.root) {

        companion object {
            const val TYPE = 2
        }

        override fun bind(item: ContactDetailAction) {
            if(item !is ContactDetailAction.Func) return

            binding.run {
                // The buttons map in order to openMails, openAttachments, addToContacts and
                // composeToEmail, and the Func item's contents are not read.
                firstButton.setOnClickListener {
                    listener.openMails()
                }

                secondButton.setOnClickListener {
                    listener.openAttachments()
                }

                thirdButton.setOnClickListener {
                    listener.addToContacts()
                }

                fourthButton.setOnClickListener {
                    listener.composeToEmail()
                }
            }
        }
    }

    class ContactDetailDeleteItemHolder(val binding: ContactDetailDeleteItemBinding,
                                        val listener: Listener
    ): ContactDetailItemHolder(binding.root) {

        companion object {
            const val TYPE = 3
        }

        override fun bind(item: ContactDetailAction) {
            if(item !is ContactDetailAction.Delete) return
            binding.deleteButton.setOnClickListener {
                listener.onDelete()
            }
        }
    }
}
