/*
 * Shows attachments in a RecyclerView and turns taps on them into a preview, an external open, a
 * collection toggle, forwarding as a new draft, or a download. The host activity must implement
 * Callback and be an ENTBaseActivity, and onAttach enforces both. onCreateView asks the host for
 * an optional app bar, and onViewCreated reports back through onFragmentReady once the list is
 * wired. A pick-up flag, put in the arguments by CustomFragmentFactory, switches the adapter
 * between selection mode and swipe editing. A title tap on an attachment that doesn't need a pick
 * code starts a download observation, which DownloadStateCollector ends.
 */
package com.sina.mail.enterprise.attachment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import attachmodel.AttachmentItem
import com.google.android.material.appbar.AppBarLayout
import com.sina.mail.base.BaseFragment
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.attachment.collection.AttCollectionViewModel
import com.sina.mail.enterprise.compose.MessageComposeActivity
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.enterprise.databinding.FragmentAttachmentListBinding
import com.sina.mail.enterprise.util.EmptyRVAdapterIndicator
import com.sina.mail.enterprise.util.FileOpenUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * - 附件混合列表+补充可更新操作
 */
class AttachmentListFragment : BaseFragment() {
    /**
     * The host contract; onAttach throws IllegalStateException when the context does not implement
     * it.
     */
    interface Callback {

        fun onFragmentReady(fragment: AttachmentListFragment)

        /**
         * 创建一个 AppBarLayout, 内嵌到 binding.coordinatorLayout(CoordinatorLayout)
         * null if not.
         */
        fun createAppBarLayout(coordinatorLayout: CoordinatorLayout): AppBarLayout?
    }

    /**
     * Builds this fragment through the FragmentManager's factory so that pickUpMode reaches it as
     * an argument under pickup_mode; any other class name falls back to the default instantiation.
     */
    class CustomFragmentFactory(
        private val pickUpMode: Boolean
    ) : FragmentFactory() {

        override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
            // The class name is resolved to a class so that it can be compared with this
            // fragment's class.
            val clazz = loadFragmentClass(classLoader, className)

            return when {
                clazz == AttachmentListFragment::class.java ->
                    AttachmentListFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean(pickup_mode, this@CustomFragmentFactory.pickUpMode)
                        }
                    }

                else -> super.instantiate(classLoader, className)
            }
        }
    }


    /**
     * Nullable because onDestroyView releases the view while the fragment object itself can live
     * on.
     */
    private var binding: FragmentAttachmentListBinding? = null

    /**
     * Kept so that onDestroyView can unregister the same observer that onViewCreated registered.
     */
    private var adapterObserver: EmptyRVAdapterIndicator? = null

    private val composeViewModel by viewModels<MessageComposeViewModel>()

    val accountViewModel by viewModels<AccountViewModel>()

    val attachmentViewModel by viewModels<AttachmentViewModel>()

    val collectionViewModel by viewModels<AttCollectionViewModel>()

    val adapter = AttachmentAdapter()

    /**
     * Lazy because the arguments are read only when first needed; requireArguments throws if the
     * fragment has no arguments, and a missing key reads as false.
     */
    private val pickUpMode by lazy { requireArguments().getBoolean(pickup_mode, false) }

    /**
     * Only one download observation runs at a time, because each new title tap cancels the
     * previous one.
     */
    private var loadJob: Job? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast here so that the later casts of requireContext() to Callback, in onCreateView
        // and onViewCreated, cannot throw.
        if (context !is Callback) throw IllegalStateException("context must impl AttachmentListFragment.Callback")
        if (context !is ENTBaseActivity) throw IllegalStateException("context must be ENTBaseActivity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // After inflating, the host's app bar, if it returns one, is inserted at index 0 so that
        // it comes before the list content in the CoordinatorLayout.
        binding = FragmentAttachmentListBinding.inflate(inflater, container, false)
        (requireContext() as Callback).createAppBarLayout(binding!!.coordinatorLayout)?.let { appBar ->
            binding!!.coordinatorLayout.addView(appBar, 0)
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the empty-state observer before the binding is dropped, because the
        // indicator holds a view from this layout.
        adapterObserver?.let { it.adapter.unregisterAdapterDataObserver(it.observer) }
        this.binding = null
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        binding?.run {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = adapter
            adapter.showTime = true
            adapter.showCollectMark = true
            // Dispatches on the id of the tapped view: the more button opens a bottom-sheet menu,
            // and the title opens the attachment or observes its download directly.
            adapter.itemClickListener = { item, _, view ->
                when (view.id) {
                    R.id.iv_more -> {
                        // Menu entries are matched by string key; a key not listed here does
                        // nothing.
                        AttBottomPopupHelper.getAttBottomDialogBuilder(baseActivity, item).let { popup ->
                            popup.itemClickListener = { menuItem ->
                                when (menuItem.key) {
                                    "open" -> {
                                        // Non-previewable types do nothing here; "externalOpen" is
                                        // the path for them.
                                        // contentType holds the attachment's account email.
                                        if (item.canPreview)
                                            startActivitySafely(0, AttPreviewActivity2.createIntent(
                                                requireContext(),
                                                AttPreviewFragment.AttKey(
                                                    item.attachment.contentType, item.attachment.uuid)
                                            ))
                                    }
                                    "externalOpen" -> {
                                        FileOpenUtil.openFile(requireContext(), item.absolutePath, item.mimeType)
                                    }
                                    "collect" -> {
                                        // Passes the inverse of the current collected flag, so one
                                        // menu entry both adds and removes the item.
                                        collectionViewModel.opAttCollection(
                                            listOf(item).map { it.attachment },
                                            !item.collected
                                        )
                                    }
                                    "send" -> {
                                        // Forwarding suspends, so it runs in lifecycleScope; with
                                        // no current account, nothing happens.
                                        lifecycleScope.launch {
                                            val account = AccountViewModel.getCurrentAccount() ?: return@launch
                                            doForwardAtt(listOf(item), account.email)
                                        }
                                    }

                                    "download" -> {
                                        DownloadManager.start(item.attachment.toDownloadKey(), false)
                                    }

                                }
                            }
                            baseActivity.dialogs.obtain(BaseBottomSheetDialog.DialogShowHelper::class.java)
                                .show(baseActivity, popup)
                        }
                    }

                    R.id.tv_title -> {
                        val att = item.attachment
                        // An attachment that needs a pick code is previewed if it can be, and
                        // otherwise its local file is handed to FileOpenUtil.
                        if (att.isNeedPickCode) {
                            if (item.canPreview) {
                                startActivitySafely(0, AttPreviewActivity2.createIntent(
                                    requireContext(),
                                    AttPreviewFragment.AttKey(att.contentType, att.uuid)
                                ))
                            } else
                            run {
                                baseActivity.run {
                                    FileOpenUtil.openFile(
                                        this,
                                        item.absolutePath,
                                        att.mimeType
                                    )
                                }
                            }
                        } else {
                            // Cancels any earlier observation so that a collector for another
                            // attachment stops reacting.
                            loadJob?.cancel()
                            // The collector gets this coroutine's own scope, so it can cancel this
                            // job when the task fails, pauses or succeeds.
                            loadJob = lifecycleScope.launchWhenCreated {
                                DownloadManager.obAndToggle(att.toDownloadKey())
                                    .collect(DownloadStateCollector(this@AttachmentListFragment, this@launchWhenCreated))
                            }
                        }
                    }
                }
            }
            // Pick-up mode turns on selection and turns off swiping; the other mode keeps swiping
            // on, and both set fullSwipeStates.
            if (pickUpMode) {
                // 选择模式
                adapter.fullSwipeStates = true
                adapter.setSelectable(true)
                adapter.swipeEnabled = false
            } else {
                // 编辑模式
                adapter.swipeEnabled = true
                adapter.fullSwipeStates = true
            }

            // The empty indicator appears exactly when the adapter has zero items.
            val indicator = EmptyRVAdapterIndicator(
                adapter,
                flContactListEmptyIndicator,
                visibilityCondition = {
                    adapter.itemCount == 0
                }
            )
            adapterObserver = indicator
            try {
                indicator.adapter.registerAdapterDataObserver(indicator.observer)
            } catch (e: IllegalStateException) {
                // observer is already registered
            }
            // Applies the current state right away, because the observer only reacts to later
            // adapter changes.
            indicator.updateVisibility()
        }
        (requireContext() as Callback).onFragmentReady(this)
    }

    /**
     * Starts a download for each selected item and then leaves selection mode; with nothing
     * selected, it only leaves selection mode.
     */
    fun downloadAllAtt() {
        adapter.selectedItems.forEach {
            DownloadManager.start(it.attachment.toDownloadKey(), false)
        }
        adapter.setSelectable(false)
    }

    /** Forwards the attachments in a new draft of the current account. */
    suspend fun handleForwardAtt(items: List<AttachmentItem>) {
        val account = AccountViewModel.getCurrentAccount() ?: return
        doForwardAtt(items, account.email)
    }

    /**
     * An empty list returns without creating a draft; if creating the draft fails, an auth error
     * toast is shown and nothing else happens.
     */
    private suspend fun doForwardAtt(items: List<AttachmentItem>, account: String) {
        val atts = items.map { it.attachment }
        if (atts.isEmpty())
            return
        val draft = composeViewModel.createAttForwardDraft(account, atts).getOrNull() ?: run {
            showToast(getString(R.string.err_auth))
            return
        }

        // Opens the compose screen on the new draft's uuid.
        startActivitySafely(0, MessageComposeActivity.ComposeIntentFactory.createIntent(requireActivity(),
            draft.meta.uuid, "actionWriteNewMail"))
        // Selection is cleared 300 ms after the compose screen is started, not before it.
        delay(300)
        adapter.setSelectable(false)
    }

    companion object {
        /**
         * The argument key shared by CustomFragmentFactory and the pickUpMode lookup.
         */
        private const val pickup_mode = "pickup_mode"
    }
}
