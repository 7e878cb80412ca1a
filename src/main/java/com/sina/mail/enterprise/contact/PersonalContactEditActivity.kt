/*
 * Creates or edits a personal contact through a form of five text fields. onCreate binds the views
 * and reads the account email, the contact uuid and an optional SMContact.Editor from the intent.
 * A non-empty uuid switches the screen into edit mode, and its absence into new-contact mode.
 * Tapping the title text calls saveContact, which validates the fields, builds a fresh Editor and
 * launches addContact or updateContact on the ContactViewModel. Each of these finishes the
 * activity on success or shows the error message in a toast. Keyboard insets are watched so the
 * description field stays scrolled into view.
 */
package com.sina.mail.enterprise.contact

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.sina.mail.base.widget.WindowInsetsHelper
import com.sina.mail.core.SMContact
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.databinding.ActivityPersonalContactEditBinding
import com.sina.mail.enterprise.databinding.LayoutTitleBarBinding
import java.util.Locale
import common.isValidEmail

class PersonalContactEditActivity : ENTBaseActivity() {

    private val contactActionHelper = ContactActionHelper()

    /**
     * Assigned in onCreate; saveContact reads every field and the account label through it, so it
     * can only run after onCreate has finished binding.
     */
    lateinit var binding: ActivityPersonalContactEditBinding
    private lateinit var accountViewModel: AccountViewModel

    private var accountEmail: String? = null
    /**
     * Both are filled from the intent in onCreate; a non-empty contactUuid selects update mode
     * both there and in saveContact.
     */
    private var contactUuid: String? = null
    @JvmField
    var pendingMode: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Binds every child view of the layout; the id of the first missing one is reported.
        val view = layoutInflater.inflate(R.layout.activity_personal_contact_edit, null, false)
        // Each lookup reassigns id before searching, so after a failed lookup it still names the
        // view that was not found.
        var id = R.id.firstEditText
        binding = run {
            val firstEditText = ViewBindings.findChildViewById<AppCompatEditText>(view, id) ?: return@run null
            id = R.id.secondEditText
            val secondEditText = ViewBindings.findChildViewById<AppCompatEditText>(view, id) ?: return@run null
            id = R.id.thirdEditText
            val thirdEditText = ViewBindings.findChildViewById<AppCompatEditText>(view, id) ?: return@run null
            id = R.id.fourthEditText
            val fourthEditText = ViewBindings.findChildViewById<AppCompatEditText>(view, id) ?: return@run null
            id = R.id.fifthEditText
            val fifthEditText = ViewBindings.findChildViewById<AppCompatEditText>(view, id) ?: return@run null
            id = R.id.titleBarLayout
            // The title bar is an included layout, so it is found as a plain View and wrapped with
            // its own binding class.
            val titleBarView = ViewBindings.findChildViewById<View>(view, id) ?: return@run null
            val titleBarLayout = LayoutTitleBarBinding.bind(titleBarView)
            id = R.id.imageView
            val imageView = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@run null
            id = R.id.contentLayout
            val contentLayout = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run null
            id = R.id.textView
            val textView = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@run null
            // The root is cast to LinearLayout; a layout with a different root type would throw
            // ClassCastException here.
            ActivityPersonalContactEditBinding(
                view as LinearLayout,
                firstEditText,
                secondEditText,
                thirdEditText,
                fourthEditText,
                fifthEditText,
                titleBarLayout,
                imageView,
                contentLayout,
                textView
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        setContentView(binding.root)

        accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)

        intent.let {
            accountEmail  = it.getStringExtra("accountEmail")
            contactUuid   = it.getStringExtra("contactUuid")
            // May be null, in which case every field starts empty.
            val editor = it.getParcelableExtra<SMContact.Editor>("contactEditor")

            setupViewGroups(arrayOf<View>(binding.titleBarLayout.rootLayout), arrayOf<View>(binding.rootLayout))

            binding.titleBarLayout.rootLayout.setBackgroundResource(R.drawable.bg_title_bar2)

            binding.titleBarLayout.icon.setImageResource(R.drawable.ic_cancel)
            // The cancel icon closes the screen without saving anything.
            binding.titleBarLayout.icon.setOnClickListener {
                finish()
            }

            binding.titleBarLayout.titleText.setText(R.string.title_activity_contact_edit)
            binding.titleBarLayout.titleText.visibility = View.VISIBLE
            // The title text doubles as the save button.
            binding.titleBarLayout.titleText.setOnClickListener {
                saveContact(this)
            }

            // Setting a listener makes the row clickable; the branch below then sets the final
            // clickability for each mode.
            binding.contentLayout.setOnClickListener { }

            // In edit mode the label shows the email passed in, and the image is hidden. In new
            // mode the label shows the current account's email. If getCurrentAccount returns null,
            // the label is not set here, and saveContact rejects an empty label.
            if (contactUuid.isNullOrEmpty().not()) {
                binding.textView.text = accountEmail

                binding.imageView.visibility = View.GONE
                binding.contentLayout.isClickable = false
                binding.titleBarLayout.subtitleText.setText(R.string.label_edit_contact)
            } else {
                AccountViewModel.getCurrentAccount()?.let {
                    binding.textView.text = it.email
                }
                binding.imageView.visibility = View.VISIBLE
                binding.contentLayout.isClickable = true
                binding.titleBarLayout.subtitleText.setText(R.string.label_new_contact)
            }

            // Field mapping: fourth is name, first is email, second is email2, third is mobile and
            // fifth is description. saveContact reads them back with the same mapping.
            editor?.let {
                binding.fourthEditText.setText(it.name)
                binding.firstEditText.setText(it.email)
                binding.secondEditText.setText(it.email2)

                binding.thirdEditText.setText(it.mobile)
                binding.fifthEditText.setText(it.description)
            }

            // Focus goes to the name field, and the keyboard is requested 300 ms later from a
            // posted callback rather than at once.
            binding.fourthEditText.requestFocus()
            binding.fourthEditText.postDelayed({
                insetsController.show(WindowInsetsCompat.Type.ime())
            }, 300)

        }

        // After layout, asks the parent scroller to bring the description field's whole drawing
        // rect on screen.
        binding.fifthEditText.post {
            val visibleRect = Rect()
            binding.fifthEditText.getDrawingRect(visibleRect)
            binding.fifthEditText.requestRectangleOnScreen(visibleRect)
        }

        // Repeats that scroll each time a keyboard animation reaches END, but only while the
        // description field has focus, so the keyboard does not hide it.
        WindowInsetsHelper().obImeHeight(binding.rootLayout) { _, _, _, imeState ->
            if (imeState != WindowInsetsHelper.ImeState.END) {
                return@obImeHeight
            }

            if (binding.fifthEditText.isFocused) {
                val visibleRect = Rect()
                binding.fifthEditText.getDrawingRect(visibleRect)
                binding.fifthEditText.requestRectangleOnScreen(visibleRect)
            }
        }
    }

    companion object {
        const val defaultRequest = 0
        
        /**
         * getOrThrow turns a failed Result from addContactNoThrow into a throw, so runCatching
         * routes it to onFailure. On success the activity is finished, provided the context is an
         * Activity; on failure the throwable's message is shown in a toast.
         */
        private suspend fun addContact(
            context: Context,
            viewModel: ContactViewModel,
            email: String,
            editor: SMContact.Editor
        ) {
            runCatching {
                viewModel.addContactNoThrow(email, editor).getOrThrow()
            }.onSuccess {
                (context as? Activity)?.finish()
            }.onFailure {
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Same flow as addContact, but it targets the existing contact identified by contactUuid.
         */
        private suspend fun updateContact(
            context: Context,
            viewModel: ContactViewModel,
            email: String,
            contactUuid: String,
            editor: SMContact.Editor
        ) {
            runCatching {
                viewModel.updateContactNoThrow(email, contactUuid, editor).getOrThrow()

            }.onSuccess {
                (context as? Activity)?.finish()

            }.onFailure {
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Checks the name, the email, email2 and the account label in that order, and stops at the
         * first failure with a toast. Only after all four checks pass does it hide the keyboard,
         * build the editor and launch the save.
         */
        @JvmStatic
        fun saveContact(
            activity: PersonalContactEditActivity
        ) {
            val name = activity.binding.fourthEditText.text.toString()
            if (name.isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.toast_invalid_no_name), Toast.LENGTH_SHORT).show()
                return
            }


            val email = activity.binding.firstEditText.text.toString().lowercase(Locale.ROOT)
            if (email.isEmpty() || !email.isValidEmail()) {
                Toast.makeText(activity, activity.getString(R.string.toast_invalid_email_format), Toast.LENGTH_SHORT).show()
                return
            }

            val email2 = activity.binding.secondEditText.text.toString().lowercase(Locale.ROOT)
            // The second email is optional: an empty value passes, and a non-empty one must be a
            // valid address.
            if (email2.isNotEmpty() && !email2.isValidEmail()) {
                Toast.makeText(activity, activity.getString(R.string.toast_invalid_phone_format), Toast.LENGTH_SHORT).show()
                return
            }

            // The account is taken from the on-screen label filled in onCreate, not from the
            // intent field.
            val accountEmail = activity.binding.textView.text.toString()
            if (accountEmail.isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.toast_illegal_param), Toast.LENGTH_SHORT).show()
                return
            }

            activity.insetsController.hide(WindowInsetsCompat.Type.ime())

            val mobile = activity.binding.thirdEditText.text.toString()
            val description = activity.binding.fifthEditText.text.toString()

            val editor = SMContact.Editor().apply {
                this.name = name

                this.email = email

                this.email2 = email2

                this.mobile = mobile

                this.description = description
            }

            // Same test as in onCreate: a null or empty uuid means a new contact is added.
            val newContact = activity.contactUuid.isNullOrEmpty()
            if (newContact) {
                // ViewModelProvider scoped to the activity returns the same ContactViewModel
                // instance on every tap.
                val viewModel = ViewModelProvider(activity).get(ContactViewModel::class.java)
                // launchWhenCreated runs the block only while the lifecycle is at least CREATED,
                // and the coroutine is cancelled when the activity is destroyed.
                activity.lifecycleScope.launchWhenCreated {
                    addContact(activity, viewModel, accountEmail, editor)
                }
            } else {
                // In edit mode the intent's accountEmail is used. The !! throws
                // NullPointerException if the intent omitted it; contactUuid is non-empty here
                // because of the branch test.
                val contactEmail = activity.accountEmail!!
                val contactUuid = activity.contactUuid!!
                val viewModel = ViewModelProvider(activity).get(ContactViewModel::class.java)
                activity.lifecycleScope.launchWhenCreated {
                    updateContact(activity, viewModel, contactEmail, contactUuid, editor)
                }
            }
        }
    }
}
