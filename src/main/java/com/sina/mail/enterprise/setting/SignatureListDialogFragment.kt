/*
 * Shows a bottom-sheet dialog that holds a signature list and a signature detail screen as child
 * fragments in one container. The list goes in first when the container is empty. Adding or
 * editing swaps in the detail fragment on the back stack, and a successful create or update pops
 * back to the list. The end button's label follows the current child: Edit or Done for the list,
 * blank for the detail. Selection and undo events are passed out through two public function
 * fields that the caller sets.
 */
package com.sina.mail.enterprise.setting

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.viewModels
import app.listeners.DialogClickDelegate
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sina.mail.base.dialog.BaseDialogFragment
import com.sina.mail.base.ext.setHeight
import com.sina.mail.core.SMAccount
import com.sina.mail.core.MailContent
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.databinding.DialogSignatureListBinding

class SignatureListDialogFragment : BaseDialogFragment(), View.OnClickListener, SignatureListFragment.Callback, SignatureDetailFragment.Callback {

    /**
     * Null until onCreateView runs; updateEndButton returns early while it is null.
     */
    private var binding: DialogSignatureListBinding? = null

    private val viewModel by viewModels<AccountViewModel>()

    /**
     * Called with the signature the list reports as selected; nothing happens when unset.
     */
    var onSignatureSelected: ((sig: MailContent) -> Unit)? = null

    var onDone: (() -> Unit)? = null

    private val closeClickListener = DialogClickDelegate(this, 300L)

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        forbidBehavior(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onStart() {
        applyDim()
        super.onStart()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogSignatureListBinding.inflate(inflater, container, false).apply {
            // The safe cast yields null if the service is missing, and then the container height
            // is left as laid out.
            val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            var windowHeight = 0
            if (windowManager != null) {
                // API 30 and newer read the window bounds; older versions fall back to the display
                // metrics. For a 2400 px window, the container gets 2400 × 0.66 = 1584 px.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    windowHeight = windowManager.currentWindowMetrics.bounds.height()
                } else {
                    val displayMetrics = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(displayMetrics)
                    windowHeight = displayMetrics.heightPixels
                }
                // The content area takes two thirds of the window height
                this.container.setHeight((windowHeight * 0.66f).toInt())
            }
            titleBar.apply {
                btnStart.setText(R.string.accept)
                btnStart.setOnClickListener(this@SignatureListDialogFragment)
                tvTitle.setText(R.string.signature)
                btnEnd.setOnClickListener(closeClickListener)
            }
        }

        // After recreation the child manager may already hold a restored child, so a second list
        // is not added on top of it.
        if (childFragmentManager.findFragmentById(R.id.container) == null) {
            val listFragment = SignatureListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("showNoSigHeader", true)
                }
            }
            childFragmentManager.beginTransaction().apply {

                replace(R.id.container, listFragment, "list")

                // Committing now makes the list present before the view is returned; any state
                // loss is tolerated.
                commitNowAllowingStateLoss()
            }
        }

        return binding!!.root
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_start -> {
                // The accept button only closes the dialog; selection has already been reported
                // through onSelectSignature.
                dismissAllowingStateLoss()
            }
            R.id.btn_end -> {
                val f = childFragmentManager.findFragmentById(R.id.container)
                if (f is SignatureListFragment) {
                    // Flips the list between edit and normal mode, then relabels the end button to
                    // match.
                    f.editMode = !f.editMode
                    updateEndButton()
                } else if (f is SignatureDetailFragment) {

                }
            }
        }
    }

    override fun onSelectSignature(sig: MailContent) {
        onSignatureSelected?.invoke(sig)
    }

    override fun onAddSignature() {
        // Without a current account, the add request is ignored.
        val account = AccountViewModel.getCurrentAccount() ?: return
        showDetail(account, null)
    }

    override fun onEditSignature(sig: MailContent) {
        val account = AccountViewModel.getCurrentAccount() ?: return
        showDetail(account, sig)
    }

    private fun showDetail(account: SMAccount?, sig: MailContent?) {
        // Returns without navigating if the account or its email is null. A null sig means a new
        // signature, so sigUuid is stored as null.
        val a = account?.email ?: return
        val uuid = sig?.body

        val detailFragment = SignatureDetailFragment().apply {
            arguments = Bundle().apply {
                putString("account", a)
                putString("sigUuid", uuid)
            }
        }

        // Added to the back stack so that popBackStack in onUpdated or onCreated, or a back press,
        // returns to the list.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, detailFragment, "detail")
            .addToBackStack(null)
            .commit()
    }

    override fun onReady() {
        updateEndButton()
    }

    override fun onViewReady() {
        updateEndButton()
    }

    /**
     * Shows Done while the list is in edit mode and Edit otherwise; the detail screen gets an
     * empty label.
     */
    private fun updateEndButton() {
        val binding = binding ?: return
        var f = childFragmentManager.findFragmentById(R.id.container)
        with(binding.titleBar) {
            if (f is SignatureListFragment) {
                btnEnd.setText(if (f.editMode) R.string.done else R.string.edit)
            } else if (f is SignatureDetailFragment) {
                btnEnd.setText("")
            }
        }
    }

    /**
     * On success, shows a message and pops back to the list. On failure, shows the exception's
     * message or the generic save-failed text, and stays on the detail screen.
     */
    override fun onUpdated(result: Result<Any?>) {
        if (result.isSuccess) {
            val msg = getString(R.string.signature_updated)
            showMessage(msg)
            childFragmentManager.popBackStack()
        } else {
            val msg = result.exceptionOrNull()?.message
                ?: getString(R.string.save_failed)
            showMessage(msg)
        }
    }

    /**
     * Same flow as onUpdated, but with the new-signature message and the create-failed fallback
     * text.
     */
    override fun onCreated(result: Result<Any?>) {
        if (result.isSuccess) {
            val msg = getString(R.string.new_signature_saved)
            showMessage(msg)
            childFragmentManager.popBackStack()
        } else {
            val msg = result.exceptionOrNull()?.message
                ?: getString(R.string.create_failed)
            showMessage(msg)
        }
    }

    override fun onUndo() {
        // Forwards to the caller's onDone; nothing happens when it is unset.
        onDone?.invoke()
    }

}
