/*
 * Shows one contact of a mail account as a list of action rows and handles what each row triggers.
 * Callers build the intent with createIntent, passing an account email and a contact uuid.
 * onResume looks that pair up in the contact repository's current list and hands the match to
 * setupWithContact, which stores it and fills the adapter. The adapter calls back through its
 * Listener methods, each of which reads the stored contact and returns early while it is null, so
 * no action runs before a lookup has succeeded.
 */
package com.sina.mail.enterprise.contact

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMContact
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SimpleAddress
import com.sina.mail.ixnovik.ENTContact
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.attachment.AttachmentListActivity
import com.sina.mail.enterprise.attachment.AttachmentListFilter
import com.sina.mail.enterprise.compose.MessageComposeActivity
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.enterprise.databinding.ActivityContactDetailBinding

class ContactDetailActivity : ENTBaseActivity(), ContactDetailAdapter.Listener {

    /**
     * Holds the extra keys; createIntent writes both extras that onCreate and onResume later
     * require.
     */
    companion object IntentBuilder {
        const val ACCOUNT_EMAIL = "accountEmail"
        const val CONTACT_UUID = "contactUuid"

        fun createIntent(context: Context, accountEmail: String, contactUuid: String): Intent {
            return Intent(context, ContactDetailActivity::class.java).apply {
                putExtra(ACCOUNT_EMAIL, accountEmail)
                putExtra(CONTACT_UUID, contactUuid)
            }
        }
    }

    private val binding by lazy { ActivityContactDetailBinding.inflate(layoutInflater) }
    private val adapter by lazy { ContactDetailAdapter(this) }
    /**
     * Only used for deletion; it is obtained for this activity, as composeViewModel is.
     */
    private val contactViewModel by lazy { ViewModelProvider(this).get(ContactViewModel::class.java) }
    private val composeViewModel by viewModels<MessageComposeViewModel>()

    /**
     * Read once from the launching intent and null when the extra is absent, which makes onCreate
     * finish and onResume return early.
     */
    private val contactUuid by lazy { intent.getStringExtra(CONTACT_UUID) }
    private val accountEmail by lazy { intent.getStringExtra(ACCOUNT_EMAIL) }
    /**
     * Set only by setupWithContact; every listener callback returns early while it is still null.
     */
    private var contact :SMContact? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupViewGroups(arrayOf<View>(binding.incTitleBar.root), arrayOf<View>(binding.root))

        val titleBar = binding.incTitleBar
        titleBar.root.setBackgroundResource(R.color.colorContentBackground)
        titleBar.icon.setImageResource(R.drawable.ic_arrow_white_back)
        titleBar.icon.setOnClickListener { onBackPressed() }

        // Long addresses are cut in the middle, so the start and the domain of the email both stay
        // visible.
        titleBar.subtitleText.run {
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.MIDDLE
        }

        // The title text acts as the delete button; setupWithContact hides it again for any
        // contact that is not an ENTContact.
        titleBar.titleText.run {
            setText(R.string.contacts_delete_action_title)
            visibility = View.VISIBLE
            setOnClickListener { onDelete() }
        }

        with(binding.contactList) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ContactDetailActivity)
            adapter = this@ContactDetailActivity.adapter
        }

        // finish does not stop the rest of this method, so onResume repeats the null checks before
        // any lookup is made.
        if (accountEmail == null || contactUuid == null) {
            finish()
        }
    }

    /**
     * The lookup runs on every resume, so coming back from another screen rebuilds the rows from
     * the repository's current value, and a contact removed in the meantime leads to the toast and
     * finish.
     */
    override fun onResume() {
        super.onResume()

        val accountEmail = accountEmail ?: return
        val contactUuid = contactUuid ?: return

        // Look up the contact of this account by its uuid
        val found = MailCore.contactRepo.contacts.value
                .firstOrNull { it.account == accountEmail && it.uuid == contactUuid }

        // run returns the Unit from setupWithContact, which is not null, so the elvis branch runs
        // only when no contact matched.
        found?.run {
            setupWithContact(this)
        } ?: run {
            showToast("联系人不存在")
            finish()
        }
    }

    /**
     * Rows keep a fixed order of Info, Note, Func and then Delete, so a plain contact gets three
     * rows and an ENTContact gets four. The whole list is replaced on each call rather than
     * merged.
     */
    private fun setupWithContact(contact: SMContact) {
        this.contact = contact
        val data = ArrayList<ContactDetailAction>()
        data.add(ContactDetailAction.Info(contact))
        data.add(ContactDetailAction.Note(contact))
        data.add(ContactDetailAction.Func(true))
        // Only enterprise contacts can be deleted
        val isEnterpriseContact = contact is ENTContact
        if (isEnterpriseContact) {
            data.add(ContactDetailAction.Delete(true))
        }
        binding.incTitleBar.subtitleText.text = contact.email
        binding.incTitleBar.titleText.setVisibleOrGone(isEnterpriseContact)
        // Clearing, refilling and notifying happen under one lock on the adapter, so other code
        // that also locks the adapter never sees the list half rebuilt.
        synchronized(adapter) {
            adapter.items.clear()
            adapter.items.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Only asks for confirmation here; the deletion itself runs from the dialog's positive button.
     */
    override fun onDelete() {
        val contact = this.contact ?: return
        val builder = BaseAlertDialog.AlertBuilder()
        builder.titleRes = R.string.contacts_delete_dialog
        builder.msgRes = R.string.contacts_delete_dialog_message
        builder.positiveRes = R.string.contacts_delete_confirm
        builder.negativeRes = R.string.base_cancel
        builder.positiveListener = {
            // delete contact
            lifecycleScope.launchWhenCreated {
                showProgressDialog(false)
                // The NoThrow call hands back a Result, so a failed deletion is reported through
                // isSuccess instead of an exception.
                val res = contactViewModel.deleteContactNoThrow(contact.account, contact.uuid)
                val succeed = res.isSuccess
                val message = getString(if (succeed) R.string.contacts_delete_success else
                    R.string.contacts_delete_fail)
                // Only a successful deletion closes the screen; after a failure the user stays
                // here and sees the fail message.
                showProgressWithDefaults(result = succeed, message = message) {
                    if (succeed) finish()  // finish if delete success
                }
            }
        }
        dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this, builder)
    }

    /**
     * Does nothing for an empty mobile number. ACTION_DIAL opens the dialer with the number filled
     * in and leaves placing the call to the user.
     */
    override fun dialPhone() {
        val contact = this.contact ?: return
        if (contact.mobile.isEmpty()) return

        Intent(Intent.ACTION_DIAL, Uri.parse("tel:${contact.mobile}")).run {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivitySafely(this, null)
        }
    }

    override fun addToContacts() {
        val mContact = contact
        if (mContact != null) {
            // Opens the system insert-contact screen prefilled with mobile, name and both email
            // fields; saving is confirmed by the user there.
            val intent = Intent(ContactsContract.Intents.Insert.ACTION)
            intent.type = ContactsContract.RawContacts.CONTENT_TYPE

            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mContact.mobile)
            intent.putExtra(ContactsContract.Intents.Insert.NAME, mContact.name)
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mContact.email)
            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, mContact.email2)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    override fun openMails() {
        val contact = contact ?: return
        val accountEmail = contact.account
        val contactEmail = contact.email
        // Passes the contact's own account and address to ContactMailsActivity under literal extra
        // keys.
        Intent(this, ContactMailsActivity::class.java).apply {
            putExtra("accountEmail", accountEmail)
            putExtra("contactEmail", contactEmail)
        }.run {
            startActivitySafely(this, null)
        }
    }


    override fun openAttachments() {
        val contact = contact ?: return
        val accountEmail = contact.account
        val contactEmail = contact.email
        // The attachment list is filtered to this contact's address within its own account.
        AttachmentListActivity.createIntent(this, AttachmentListFilter.Contact(accountEmail, contactEmail)).run {
            startActivitySafely(this, null)
        }
    }

    /**
     * Unlike composeToEmailIfValid, this has no empty-address check, so a draft is created even
     * when email is empty.
     */
    override fun composeToEmail() {
        val contact = contact ?: return
        val name = contact.name
        val email = contact.email
        toCompose(email, name)
    }

    override fun composeToEmailIfValid() {
        val contact = contact ?: return
        if (contact.email.isEmpty()) return
        val name = contact.name
        val email = contact.email
        toCompose(email, name)
    }

    override fun composeToSecondaryEmail() {
        val contact = contact ?: return
        // The address comes from the email2 field, the same field addToContacts passes as
        // SECONDARY_EMAIL.
        if (contact.email2.isEmpty()) return
        val name = contact.name
        val email = contact.email2
        toCompose(email, name)
    }

    /**
     * createEmptyDraft returns a Result with a single recipient built from the given address and
     * name. On success the new draft's uuid opens the composer; a failure or a null value shows
     * the send error toast instead.
     */
    private fun toCompose(email: String, name: String) {
        lifecycleScope.launchWhenCreated {
            // The draft is created under the account from the intent extra, while openMails and
            // openAttachments use contact.account.
            val res = composeViewModel.createEmptyDraft(accountEmail, SMRecipient(listOf(SimpleAddress(email, name))))
            res.getOrNull()?.let { smMail ->
                MessageComposeActivity.ComposeIntentFactory.createNewMailIntent(
                        this@ContactDetailActivity, smMail.meta.uuid).apply {
                    startActivitySafely(this, null)
                }
            } ?: run {
                showToast(getString(R.string.message_send_error))
            }
        }
    }
}
