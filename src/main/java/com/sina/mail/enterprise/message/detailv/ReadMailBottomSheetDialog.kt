/*
 * A bottom sheet of actions for one mail address: open or save it as a contact, write a new mail
 * to it, list the attachments exchanged with it, or close. Helper.show finds a sheet already
 * registered under the builder's tag or creates one, writes the builder's values into the fragment
 * arguments and shows it. Every later read goes back to those arguments through the accountEmail,
 * displayName and email getters, so the values live in the fragment's Bundle. The contact row
 * checks the account's contacts on view creation to choose between opening details and saving. The
 * compose and attachment actions each run on the fragment's lifecycle scope and dismiss the sheet
 * once launched.
 */
package com.sina.mail.enterprise.message.detailv

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sina.mail.base.BaseActivity
import com.sina.mail.base.dialog.BaseDialogFragment
import com.sina.mail.base.dialog.DialogHelper
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMContact
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SimpleAddress
import com.sina.mail.enterprise.R
import android.content.Intent
import com.sina.mail.enterprise.account.DispatchClickListener
import com.sina.mail.enterprise.attachment.AttachmentListActivity
import com.sina.mail.enterprise.attachment.AttachmentListFilter
import com.sina.mail.enterprise.common.ClickDispatcher
import com.sina.mail.enterprise.contact.ContactDetailActivity
import com.sina.mail.enterprise.compose.MessageComposeActivity
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.enterprise.contact.ContactViewModel
import com.sina.mail.enterprise.databinding.LayoutReadMailBottomDialogBinding
import kotlinx.coroutines.delay

class ReadMailBottomSheetDialog : BaseDialogFragment() {

    /**
     * Holds the values that Helper.show copies into the fragment's arguments. The tag passed to
     * the base builder is the key show uses to find an existing sheet. isEdit is a val with no
     * setter, so every Builder carries true.
     */
    class Builder : BaseDialogFragment.FragmentBuilder<ReadMailBottomSheetDialog>("READ_MAIL_BOTTOM") {

        var accountEmail: String? = null

        var email: String = ""

        var displayName: String = ""

        val isEdit: Boolean = true
    }

    class Helper : DialogHelper() {

        /**
         * A sheet already found under the tag is reused and its arguments are overwritten, so no
         * second one is added. A new sheet gets an empty Bundle first, which gives requestArgs
         * somewhere to write. The explicit puts run after fillArguments.
         */
        fun show(context: FragmentActivity, builder: Builder) {
            val tag: String = builder.tag
            val fragment = DialogHelper.findFragment(tag) as? ReadMailBottomSheetDialog
                ?: ReadMailBottomSheetDialog().apply {
                    arguments = Bundle()
                }
            builder.fillArguments(context, fragment)

            fragment.requestArgs().putBoolean("autoDismiss", true)

            fragment.requestArgs().putString(ARG_ACCOUNT_EMAIL, builder.accountEmail)
            fragment.requestArgs().putString(ARG_DISPLAY_NAME, builder.displayName.toString())
            fragment.requestArgs().putString(ARG_EMAIL, builder.email.toString())
            fragment.requestArgs().putBoolean(ARG_IS_EDIT, builder.isEdit)

            show(fragment, context.supportFragmentManager, tag)
        }
    }

    companion object {
        private const val ARG_ACCOUNT_EMAIL = "accountEmail"

        private const val ARG_DISPLAY_NAME = "displayName"
        private const val ARG_EMAIL = "email"
        private const val ARG_IS_EDIT = "isEdit"
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so code that runs later reads it
     * through a local copy and stops if it is null.
     */
    var binding: LayoutReadMailBottomDialogBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = LayoutReadMailBottomDialogBinding.inflate(inflater, container, false)
        this.binding = layout
        return layout.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        applyDim()
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundResource(R.drawable.bg_bottom_dialog)

        val context = requireActivity()
        val contactVM = ViewModelProvider(context)[ContactViewModel::class.java]

        val accEmail = accountEmail

        val contact = MailCore.contactRepo.getContacts(accEmail).find { c ->
            c.email == email
        }

        val binding = binding ?: return
        // Contact entry: show details when the address is known, otherwise offer to save it
        binding.firstText.run {
            if (contact != null) {
                text = "联系人详情"
                setOnClickListener {
                    // The sheet is dismissed first and the work runs on the activity's scope,
                    // which outlives this fragment. The 200 ms gap lets the dismissal run before
                    // the contact detail opens.
                    dismiss()
                    context.lifecycleScope.launchWhenCreated {
                        delay(200)
                        context.startActivity(ContactDetailActivity.createIntent(context, accEmail, contact.uuid))
                    }

                }
            } else {
                text = "保存为联系人"
                setOnClickListener {
                    // The argument values are copied into locals before dismiss(), so the rest of
                    // the coroutine only uses the activity. addContactNoThrow reports failure
                    // through its Result: the exception message is shown if there is one,
                    // otherwise the generic save_fail text.
                    val activity = requireActivity() as BaseActivity
                    val viewModel = ViewModelProvider(activity)[ContactViewModel::class.java]
                    activity.lifecycleScope.launchWhenCreated {
                        val account = accountEmail
                        val name = displayName
                        val address = email
                        dismiss()

                        activity.showProgressDialog(false, activity.getString(R.string.saving))
                        val result = viewModel.addContactNoThrow(account, SMContact.Editor().apply {
                            this.name = name
                            this.email = address
                        })
                        if (result.isSuccess) {
                            activity.showToast(activity.getString(R.string.save_success))
                            activity.showProgressWithDefaults(result = true)
                        } else {
                            val message = result.exceptionOrNull()?.message
                                ?: activity.getString(R.string.save_fail)
                            activity.showToast(message)
                            activity.showProgressWithDefaults(result = false)
                        }
                    }
                }
            }

            // The row is hidden only when the stored flag is false. A missing key counts as true.
            visibility = if (requestArgs().getBoolean(ARG_IS_EDIT, true)) View.VISIBLE else View.GONE
        }
        binding.thirdText.text = displayName
        binding.secondText.text = email


        // Writes a new mail addressed to this contact
        binding.thirdButton.setOnClickListener(ClickDispatcher(this, 0x08))

        // Shows the attachments exchanged with this contact
        binding.secondButton.setOnClickListener(DispatchClickListener(this, 5))

        // The close button uses plain dismiss(), while the icon uses dismissAllowingStateLoss,
        // which still closes the sheet without throwing if the activity state is already saved.
        binding.firstButton.setOnClickListener { dismiss() }

        binding.iconView.setOnClickListener {
            dismissAllowingStateLoss()
        }

    }

    /**
     * Builds a single-address recipient with the display name and asks the activity-scoped compose
     * view model for an empty draft. A failed Result gives null from getOrNull, which shows the
     * network_error toast instead of opening the compose screen. The sheet is dismissed in both
     * cases.
     */
    internal fun composeNewMail() {
        lifecycleScope.launchWhenCreated {
            val recipients = SMRecipient(
                listOf(
                    SimpleAddress(email, displayName)
                )
            )
            val composeVM = ViewModelProvider(requireActivity())[MessageComposeViewModel::class.java]
            composeVM.createEmptyDraft(null, recipients).getOrNull()?.let { draft ->
                startActivity(MessageComposeActivity.ComposeIntentFactory.createNewMailIntent(requireActivity(), draft.meta.uuid))
            } ?: Toast.makeText(requireContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show()


            dismiss()
        }
    }

    /**
     * Bundle.getString with a default returns "" both when the key is missing and when null was
     * stored, so a Builder with no accountEmail yields "" here.
     */
    internal val accountEmail: String
        get() = requestArgs().getString(ARG_ACCOUNT_EMAIL, "")

    private val displayName: String
        get() = requestArgs().getString(ARG_DISPLAY_NAME, "")

    internal val email: String
        get() = requestArgs().getString(ARG_EMAIL, "")

    /**
     * The address and account are read before the coroutine starts. The attachment list opens
     * filtered to this contact within this account, and the sheet is dismissed after the start
     * call.
     */
    internal fun openAttachmentList() {
        val mail = email
        val accEmail = accountEmail
        lifecycleScope.launchWhenCreated {
            startActivity(
                AttachmentListActivity.createIntent(
                    requireContext(),
                    AttachmentListFilter.Contact(accEmail, mail)
                )
            )
            dismiss()
        }
    }
}
