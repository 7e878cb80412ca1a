/*
 * Hosts the signature settings screen, where one container shows either the signature list or a
 * detail editor. The list is placed once when the container is empty. Add and edit callbacks push
 * a detail fragment onto the back stack, and successful save results pop back to the list with a
 * toast. The title-bar text toggles the list's edit mode. updateTitle reads whichever fragment
 * fills the container, so it runs after each toggle and when a fragment reports it is ready.
 */
package com.sina.mail.enterprise.setting

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import com.sina.mail.base.util.setBottomMargin
import com.sina.mail.base.widget.WindowInsetsHelper
import com.sina.mail.core.MailContent
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.databinding.ActivitySignatureListBinding

class SignatureListActivity : ENTBaseActivity(), SignatureListFragment.Callback,
        SignatureDetailFragment.Callback {
    /**
     * Inflated without a parent, so setContentView supplies the root's layout params.
     */
    val binding by lazy {
        ActivitySignatureListBinding.bind(layoutInflater.inflate(R.layout.activity_signature_list, null, false))
    }

    private val accountViewModel: AccountViewModel by viewModels()

    private val windowInsetsHelper = WindowInsetsHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)



        setupViewGroups(arrayOf(binding.incTitleBar.root), arrayOf(binding.root))

        binding.incTitleBar.run {
            initTitleBar(this, getString(R.string.mail_signature))

            titleText.isVisible = true
            titleText.setOnClickListener(clickProxy)
        }

        binding.root.apply {
            // While the keyboard changes height, the reported bottom margin is applied to the
            // fragment container so its content stays above the keyboard.
            windowInsetsHelper.obImeHeight(this) { bottomMargin, _, _, _ ->
                binding.fmContainerSignatureList.setBottomMargin(bottomMargin)
            }
        }

        // 先填入一个列表，再添加到回退栈，从而防止旋转时错乱
        if (supportFragmentManager.findFragmentById(R.id.fmContainerSignatureList) == null) {
            val fragment = SignatureListFragment().apply {
                arguments = bundleOf("showNoSigHeader" to false)
            }
            // Committed synchronously and without a back-stack entry, so pressing back on the list
            // leaves the activity instead of emptying the container.
            supportFragmentManager.commitNow(true) {
                replace(R.id.fmContainerSignatureList, fragment, "list")
            }
        }
    }

    /**
     * Choosing a signature does nothing on this screen.
     */
    override fun onSelectSignature(signature: MailContent) {}

    override fun onEditSignature(signature: MailContent) {
        openSignatureDetail(signature)
    }

    override fun onAddSignature() {
        openSignatureDetail(null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.titleText -> {
                // Only the list reacts to the toggle; while the detail is shown the title is blank
                // and the click has no effect.
                when (val content = supportFragmentManager.findFragmentById(R.id.fmContainerSignatureList)) {
                    is SignatureListFragment -> {
                        content.editMode = !content.editMode
                        updateTitle()
                    }
                    is SignatureDetailFragment -> {
                    }
                }
            }
        }
    }

    /**
     * [signature] 不为空时编辑该签名；为空时新建签名
     */
    private fun openSignatureDetail(signature: MailContent?) {
        // Without a current account no editor is opened.
        val account = AccountViewModel.getCurrentAccount() ?: return

        val fragment = SignatureDetailFragment().apply {
            // For an edit the signature's body is sent under the sigUuid key; for a new signature
            // that value is null.
            arguments = bundleOf(
                    "account" to account.email,
                    "sigUuid" to signature?.body
            )
        }
        supportFragmentManager.commit {
            replace(R.id.fmContainerSignatureList, fragment, "detail")
            // This back-stack entry is what lets onBackPressed in onUpdated and onCreated return
            // to the list.
            addToBackStack(null)
        }
    }

    override fun onReady() {
        updateTitle()
    }

    override fun onViewReady() {
        updateTitle()
    }

    private fun updateTitle() {
        when (val content = supportFragmentManager.findFragmentById(R.id.fmContainerSignatureList)) {
            is SignatureListFragment -> {
                // The label shows the action the tap will take: outside edit mode it offers
                // editing, and inside edit mode it offers completing.
                binding.incTitleBar.titleText.text = if (!content.editMode) {
                    getString(R.string.signature_list_title_text_edit_mode)
                } else {
                    getString(R.string.action_menu_text_complete)
                }
            }
            is SignatureDetailFragment -> {
                binding.incTitleBar.titleText.text = ""
            }
        }
    }

    /**
     * On success the detail is popped back to the list; on failure the editor stays open and shows
     * the exception message or a generic save-failed text.
     */
    override fun onUpdated(result: Result<Any?>) {
        if (result.isSuccess) {
            showToast(getString(R.string.toast_signature_update_finish))
            onBackPressed()
        } else {
            val msg = result.exceptionOrNull()?.message ?: getString(R.string.save_failed)
            showToast(msg)
        }
    }

    /**
     * Mirrors onUpdated, with create-specific texts.
     */
    override fun onCreated(result: Result<Any?>) {
        if (result.isSuccess) {
            showToast(getString(R.string.toast_signature_create_finish))
            onBackPressed()
        } else {
            val msg = result.exceptionOrNull()?.message ?: getString(R.string.create_failed)
            showToast(msg)
        }
    }

    override fun onUndo() { }

    companion object {
        const val INITIAL_FLAG = 0
    }
}
