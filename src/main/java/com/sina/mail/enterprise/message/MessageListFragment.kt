/*
 * Shows mail messages and drafts in a RecyclerView and turns row clicks, swipe buttons and
 * bottom-sheet picks into view-model calls, dialogs and activity launches. The host must implement
 * Callback and be an ENTBaseActivity. onCreateView hands the host the header, and onViewCreated
 * wires the adapter and the empty indicator, then tells the host the list is ready. Deleting mail
 * takes one of two paths, chosen by option bits. On the undo path the delete runs at once and a
 * dialog offers to reverse it. On the confirm path a flow drives a progress status under the
 * shared "moveLoading" tag.
 */
package com.sina.mail.enterprise.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import attachmodel.AttachmentItem
import com.google.android.material.appbar.AppBarLayout
import com.sina.mail.base.BaseFragment
import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.base.dialog.DialogHelper
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.base.widget.recyclerview.divider.HorizontalDividerItemDecoration
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.MailMessage
import com.sina.mail.core.MessageAction
import com.sina.mail.core.SMUuidWithAccount
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.FolderPickerSheet
import com.sina.mail.enterprise.common.ListState
import com.sina.mail.enterprise.compose.DraftEnvelopModel
import com.sina.mail.enterprise.compose.MessageComposeActivity
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.enterprise.databinding.MessageListFragmentCoordBinding
import com.sina.mail.enterprise.message.detailv.MessageDetailActivity
import com.sina.mail.enterprise.message.detailv.OnlyReadMailActivity
import com.sina.mail.enterprise.message.vms.MessageViewModel
import com.sina.mail.enterprise.util.EmptyRVAdapterIndicator
import com.sina.mail.enterprise.attachment.AttPreviewActivity2
import com.sina.mail.enterprise.attachment.AttPreviewFragment
import com.sina.mail.enterprise.util.FileOpenUtil
import kotlinx.coroutines.launch
import app.message.MessageEnvelopeItem
import app.message.MessageItem
import app.listing.state.Running
import app.listing.state.Success

/**
 * Public members such as doDeleteMails, applySelectedAction, replaceItemDecoration and
 * stopRefreshing let the host act on the list from outside the fragment.
 */
class MessageListFragment : BaseFragment() {

    /**
     * Created with the fragment rather than the view, so the same adapter instance and its items
     * survive a view being destroyed and recreated; onViewCreated reattaches it each time.
     */
    val adapter = MessageAdapter()

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists; the private setter lets other classes read it but not replace it.
     */
    var binding: MessageListFragmentCoordBinding? = null
        private set

    /**
     * Toggles the empty-state view from the adapter's contents; because the adapter outlives the
     * view, its observer is unregistered in onDestroyView.
     */
    private var fileIndicator: EmptyRVAdapterIndicator? = null

    /**
     * Both view models are scoped to this fragment through viewModels(), not shared with the host
     * activity.
     */
    private val composeViewModel: MessageComposeViewModel by viewModels()

    val messageViewModel: MessageViewModel by viewModels()

    /**
     * Used by applySelectedAction to compute which actions the current selection allows.
     */
    val allowOptionsHelper = MessageMenuFlags


    /**
     * Fails fast at attach time, because later code casts requireContext() to Callback and uses
     * baseActivity without checking either.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is Callback) {
            throw IllegalStateException("context must impl MessageListFragment.Callback")
        }
        if (context !is ENTBaseActivity) {
            throw IllegalStateException("context must be ENTBaseActivity")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false because the fragment manager adds the returned root;
        // the header is passed to the host before the view is returned.
        return MessageListFragmentCoordBinding.inflate(inflater, container, false).also {
            binding = it
            (requireContext() as Callback).setHeaderView(it.containerMessageListHeader)
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the observer so the long-lived adapter stops notifying an indicator tied to
        // the destroyed view.
        fileIndicator?.let {
            it.adapter.unregisterAdapterDataObserver(it.observer)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            rvMessageList.layoutManager = LinearLayoutManager(requireContext())
            // Allowed because row content changes never alter the RecyclerView's own size.
            rvMessageList.setHasFixedSize(true)
            (rvMessageList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            adapter.also { adp ->
                rvMessageList.adapter = adp
                adp.selectEnabled = true
                adp.checkable = true
                adp.itemClickListener = itemCLickListener
                adp.swipeButtonListener = onSwipeBtnClick
            }
            // Emptiness is judged from adapter.items(), so the indicator follows the adapter's
            // data rather than the view's child count.
            fileIndicator = EmptyRVAdapterIndicator(adapter, flMessageListEmptyIndicator) {
                adapter.items().isEmpty()
            }.also {
                // RecyclerView's observable throws IllegalStateException when the same observer is
                // registered twice; catching it lets this step tolerate repeated registration.
                try {
                    it.adapter.registerAdapterDataObserver(it.observer)
                } catch (e: IllegalStateException) {
                    // the observer may already be registered
                }
                // Sets the indicator from the current items at once, without waiting for the first
                // change notification.
                it.updateVisibility()
            }
        }

        (requireContext() as Callback).onMessageListReady(this)
    }

    /**
     * Dispatches on the button's key; every branch also checks the row type, so a key that doesn't
     * fit the row does nothing.
     */
    private val onSwipeBtnClick: ((MessageItem, SwipeLayout.ButtonConfig) -> Unit) =
        { item, buttonConfig ->

            when (buttonConfig.key) {
                "delete" -> {
                    if (item is MessageEnvelopeItem) { // mail
                        // Traced through doDeleteMails, 87 (0x57) has bit 0x10 set and takes the
                        // undo path, while 103 (0x67) lacks 0x10 but has 0x20 and takes the
                        // confirm-dialog path.
                        doDeleteMails(
                            if (item.folderStandardType == "trash") 103 else 87,
                            listOf(item)
                        )
                    } else if (item is DraftEnvelopModel) { // draft
                        // state 1: the draft is being sent or synced
                        if (item.meta.state != 1) {
                            // Only drafts outside state 1 are deleted; a draft in state 1 gets a
                            // toast instead.
                            doDeleteDraft(item)
                        } else {
                            showToast("发送或同步中的邮件不可被删除")
                        }
                    }
                }
                "send" -> {
                    if (item is DraftEnvelopModel) {
                        // Fire-and-forget send keyed by the draft's key; no result comes back to
                        // this fragment.
                        composeViewModel.sendNoResult(item.key)
                    }
                }
                "sync" -> {
                    if (item is DraftEnvelopModel) {
                        composeViewModel.remoteSaveNoResult(item.key)
                    }
                }
                "seen" -> {
                    if (item is MessageEnvelopeItem) {
                        // Always sets flag 1 to true, so this button only marks as read and never
                        // toggles back.
                        messageViewModel.setFlag(1, listOf(item.message), true)
                        // Refreshes the adapter's selection-dependent state after the flag change.
                        adapter.notifySelectionChanged()
                    }
                }
                "star" -> {
                    if (item is MessageEnvelopeItem) {
                        // Toggles flag 2 from the row's current state: a starred row sends false,
                        // an unstarred row sends true.
                        messageViewModel.setFlag(
                            2,
                            listOf(item.message),
                            !item.isStarred
                        )
                        adapter.notifySelectionChanged()
                    }
                }
                "more" -> {
                    if (item is MessageEnvelopeItem) {
                        popUpMoreActionMenuFor(item)
                    }
                }
            }

        }

    /**
     * Routes by the id of the clicked view: the row container opens the item, and att_1 and att_2
     * open the attachment at index 0 and 1.
     */
    private val itemCLickListener = fun(item: DiffItem, position: Int, v: View) {

        when (v.id) {
            R.id.cl_container -> {
                onItemClick(item)
            }
            R.id.att_1 -> {
                openAttachment(this, item, 0)
            }
            R.id.att_2 -> {
                openAttachment(this, item, 1)
            }
        }

    }

    private val downloadNetDisk: (AttachmentItem) -> Unit = { attModel -> }

    /**
     * A mail row in the "drafts" folder is first fetched as a draft and opened in the composer;
     * any other mail row opens the detail screen.
     */
    private fun onItemClick(item: DiffItem) {
        if (item is MessageEnvelopeItem) {
            //判断是否需要跳转到修改草稿
            if (item.folderStandardType == "drafts") {
                // Runs in lifecycleScope, so the remote fetch is cancelled if the fragment is
                // destroyed.
                lifecycleScope.launch {
                    composeViewModel
                        .getDraftFromRemote(item.message)
                        .also {
                            if (it.isSuccess) {
                                // getOrThrow cannot throw here because isSuccess was checked just
                                // above.
                                val draft = it.getOrThrow()
                                startActivitySafely(
                                    0,
                                    MessageComposeActivity.createIntent(
                                        requireActivity(),
                                        draft.meta.uuid,
                                        "actionEditMail"
                                    )
                                )
                            } else {
                                showToast(getString(R.string.pick_draft_error_empty))
                            }
                        }
                }
            } else {
                // Opens the detail screen keyed by account and message uuid, with null as the
                // third key part.
                startActivitySafely(
                    0,
                    MessageDetailActivity.createIntent(
                        requireActivity(),
                        MessageLoadKey.Uuid(item.accountEmail, item.uuid, null)
                    )
                )
            }

        } else if (item is DraftEnvelopModel) {
            // Draft rows not in state 1 open in the composer; state 1 with forWhat 1 opens the
            // read-only screen; state 1 with any other forWhat does nothing.
            item.meta.also { meta ->
                if (meta.state != 1) {
                    startActivitySafely(
                        0,
                        MessageComposeActivity.createIntent(
                            requireActivity(),
                            item.key,
                            "actionEditMail"
                        )
                    )
                }
                if (meta.forWhat == 1 && meta.state == 1) {
                    val intent = Intent(requireActivity(), OnlyReadMailActivity::class.java)
                    intent.putExtra("draftUuid", meta.uuid)
                    startActivitySafely(0, intent)
                }
            }
        }
    }

    /**
     * Only a failure gives feedback; a successful delete shows nothing from this method.
     */
    private fun doDeleteDraft(draft: DraftEnvelopModel) {
        lifecycleScope.launch {
            composeViewModel
                .deleteDraft(draft.key)
                .also {
                    if (it.isFailure) {
                        showToast(getString(R.string.delete_fail))
                    }
                }
        }
    }

    /**
     * Bit 0x10 of options is tested first, so a value with both 0x10 and 0x20 takes the undo path;
     * a value with neither returns without doing anything.
     */
    fun doDeleteMails(options: Int, messages: List<MessageEnvelopeItem>?) {
        if (messages.isNullOrEmpty()) return

        val isUndo =
            if ((options and 0x10) > 0)
                true
            else if ((options and 0x20) > 0)
                false
            else
                return

        val activity = baseActivity

        val dialogHelper = activity.dialogs

        if (isUndo) {
            // keys and actions are filled in one pass, so index i of each refers to the same
            // message; keys is kept for the undo callback and the dialog arguments.
            val keys = mutableListOf<MessageAction.ActionKey>()
            val actions = mutableListOf<MessageAction>()
            messages.forEach {
                val key = MessageAction.ActionKey(it.accountEmail, it.uuid)
                keys.add(key)
                actions.add(MessageAction.DeleteAction(key))
            }

            require("F_DELETE_UNDO_TAG".isNotEmpty()) { "fTag cannot be empty" }

            // Plural text includes the count, e.g. three messages put 3 into the message; a single
            // message gets the short form.
            val msg = if (messages.size > 1) "已将${messages.size}项内容移至【已删除】邮件夹。" else "已移至【已删除】邮件夹。"

            // Ignores its string argument and reverses the deletes using the captured keys.
            val undoCallback: (String) -> Unit = {
                lifecycleScope.launch {
                    messageViewModel.undoDeletes(keys)
                }
            }

            // The delete is launched before the dialog appears, so the mails leave the list at
            // once and undo has to restore them.
            lifecycleScope.launch {
                messageViewModel.deleteMailActions(actions)
            }

            val undoHelper = dialogHelper.obtain(DeleteUndoDialog.Helper::class.java)
            // Reuses a dialog already shown under the tag, else creates one; its listeners are
            // cleared so a reused instance cannot run handlers left from an earlier call.
            val dialog = DialogHelper.findFragment("F_DELETE_UNDO_TAG") as? DeleteUndoDialog ?: DeleteUndoDialog()
            dialog.requestArgs().putString("k_title", msg)
            dialog.requestArgs().putString("fTag", "F_DELETE_UNDO_TAG")
            dialog.dismissListener = null
            dialog.cancelListener = null
            // Message uuids are joined with joinToString's default ", " separator.
            dialog.requestArgs().putString("k_message_id", keys.joinToString { it.messageUuid })
            dialog.undoCallback = undoCallback
            undoHelper.show(dialog, activity.supportFragmentManager, "F_DELETE_UNDO_TAG")
        } else {
            // On this path nothing is deleted until the positive button is pressed.
            val builder = BaseAlertDialog.AlertBuilder()
            builder.titleRes = R.string.dialog_title_delete_email
            builder.msgRes = R.string.dialog_msg_delete_email_direct
            builder.positiveRes = R.string.dialog_confirm_delete_email_direct
            // The confirm button is tinted with the theme's colorError attribute.
            builder.positiveColor =
                activity.theme.resolveAttrResId(androidx.transition.R.attr.colorError)
            builder.negativeRes = R.string.cancel
            // launchWhenStarted suspends collection while the fragment is below STARTED.
            builder.positiveListener = { _ ->
                lifecycleScope.launchWhenStarted {
                    // Running shows the lottie progress, Success shows the success status, and any
                    // other state shows failure; all three use the "moveLoading" tag, so each
                    // replaces the one before.
                    messageViewModel.delete(messages.map { it.message }, true).collect { state ->
                        when (state) {
                            is Running -> showLottieProgress(
                                true,
                                getString(R.string.delete_or_move_dialog_content),
                                "moveLoading"
                            )
                            is Success -> showLoadingStatus(getString(R.string.delete_success), true)
                            else -> showLoadingStatus(getString(R.string.delete_fail), false)
                        }
                    }
                }
            }
            dialogHelper.obtain(BaseAlertDialog.AlertHelper::class.java).show(activity, builder)
        }

    }

    /**
     * The mark item's text and icon are chosen from isRead, so one entry serves both read and
     * unread rows.
     */
    private fun popUpMoreActionMenuFor(message: MessageEnvelopeItem) {
        val activity = baseActivity
        val linearItems = arrayListOf<BaseBottomSheetDialog.LinearItem>()
        linearItems.add(
            BaseBottomSheetDialog.LinearItem(
                "3",
                activity,
                if (message.isRead) R.string.text_mark_unread else R.string.text_mark_read,
                if (message.isRead) R.drawable.ic_toolbar_mark_unread else R.drawable.ic_toolbar_mark_read))
        linearItems.add(
            BaseBottomSheetDialog.LinearItem(
                "4",
                activity,
                R.string.menu_move_to_folder,
                R.drawable.ic_toobar_move))
        val builder = BaseBottomSheetDialog.BottomSheetBuilder("pickMailOption")
        builder.titleRes = R.string.title_mail_operation
        builder.linearItems = linearItems
        // Picks are matched by key string; key "3" toggles read state with flag 1, and key "4"
        // opens the folder picker for this message.
        builder.itemClickListener = { menuItem ->
            when (menuItem.key) {
                "1" -> {//删除邮件
                    doDeleteMails(
                        if (message.folderStandardType == "trash") 103 else 87,
                        listOf(message)
                    )
                    adapter.notifySelectionChanged()
                }
                "2" -> {//标记/取消标记
                    messageViewModel.setFlag(
                        2,
                        listOf(message.message),
                        !message.isStarred
                    )
                    adapter.notifySelectionChanged()
                }
                "3" -> {//标记已读/未读
                    // Clears the refreshing state before the flag change is sent.
                    stopRefreshing()
                    messageViewModel.setFlag(
                        1,
                        listOf(message.message),
                        !message.isRead
                    )
                    adapter.notifySelectionChanged()
                }
                "4" -> {//移动到文件夹
                    popUpFolderListMenu(listOf(message))
                }
            }
        }
        activity.dialogs.obtain(BaseBottomSheetDialog.DialogShowHelper::class.java).show(activity, builder)
    }

    /**
     * An empty list returns at once; folders are loaded for the first message only, and every
     * message in the list moves to the one folder chosen.
     */
    internal fun popUpFolderListMenu(messageList: List<MessageEnvelopeItem>) {
        val firstMessage = messageList.firstOrNull() ?: return
        lifecycleScope.launchWhenStarted {
            val activity = baseActivity

            val folders = messageViewModel.loadFolders(firstMessage.message)

            val dialog = activity.dialogs.obtain(FolderPickerSheet::class.java)

            // Suspends until the sheet returns; any result other than ListState.Item leaves the
            // messages where they are.
            val result = dialog.pickMessageFolder(activity, folders)

            stopRefreshing()

            when (result) {
                is ListState.Item -> {
                    // Copied into an ArrayList because doMoveDirect takes that type.
                    val selectedList = ArrayList(messageList.map { it.message })
                    doMoveDirect(selectedList, result.item)
                }
                else -> {
                }
            }
        }

    }

    /**
     * Suspends until the move flow completes, with MoveResultCollector handling each emitted state
     * for this fragment and target folder.
     */
    private suspend fun doMoveDirect(
        messageList: ArrayList<MailMessage>,
        folderHandle: AttachmentHandle
    ) {
        messageViewModel.moveDirectFlow(
            messageList, folderHandle
        ).collect(MoveResultCollector(this, folderHandle))
    }

    fun stopRefreshing() {
        adapter.setRefreshing(false)
    }

    /**
     * Does nothing if the view is gone; otherwise it removes every existing decoration and adds
     * the one given.
     */
    fun replaceItemDecoration(itemDecoration: HorizontalDividerItemDecoration) {
        val binding = binding ?: return
        if (binding.rvMessageList.itemDecorationCount > 0) {
            // Removes from the last index down, so removals don't shift the indices still to come;
            // with two decorations it removes index 1, then index 0.
            for (i in (binding.rvMessageList.itemDecorationCount - 1) downTo 0) {
                binding.rvMessageList.removeItemDecorationAt(i)
            }
        }

        binding.rvMessageList.addItemDecoration(itemDecoration)
    }

    fun showLoadingStatus(msg: String, isForeground: Boolean) {
        // Uses the same "moveLoading" tag as showLottieProgress, so the status replaces the
        // running indicator.
        showProgressWithDefaults("moveLoading", isForeground, msg)
    }

    /**
     * Acts on the adapter's selected items; flag 1 proceeds only if actionFlags has bit 0x1 or
     * 0x2, and flag 2 only if it has 0x4 or 0x8. With actionFlags 4, flag 1 gives 4 and 3 = 0 and
     * returns, while flag 2 gives 4 and 0xc = 4 and proceeds. Any other flag returns.
     */
    fun applySelectedAction(flag: Int, value: Boolean) {
        val items = adapter.selectedItems()
        if (items.isEmpty())
            return

        val actionFlags = allowOptionsHelper.getActionFlags(items)

        when (flag) {
            1 -> {
                if ((actionFlags and 3) <= 0)
                    return
            }
            2 -> {
                if ((actionFlags and 0xc) <= 0)
                    return
            }
            else -> {
                return
            }
        }

        // The selected items are copied into a new ArrayList before they are passed on.
        messageViewModel.setFlag(flag, ArrayList(items.map { it.message }), value)
        stopRefreshing()
    }

    /**
     * setHeaderView is called from onCreateView, and onMessageListReady at the end of
     * onViewCreated, once the adapter is attached.
     */
    interface Callback {
        fun setHeaderView(header: AppBarLayout)
        fun onMessageListReady(fragment: MessageListFragment)
    }

    companion object {
        /**
         * Non-mail items, an index past the attachment list, or an entry that isn't an
         * AttachmentItem all return without action.
         */
        fun openAttachment(fragment: MessageListFragment, item: DiffItem, index: Int) {
            if (item is MessageEnvelopeItem) {
                val attItem = item.attItems.getOrNull(index) as? AttachmentItem ?: return
                val att = attItem.attachment
                val file = att.getFile(false)
                // getFile may return null, hence the == true test; a missing file sends the user
                // to the download screen.
                if (file?.exists() == true) {
                    // Previewable attachments open in the in-app preview; other local files go to
                    // FileOpenUtil with their path and MIME type.
                    if (attItem.canPreview) {
                        fragment.startActivitySafely(
                            0,
                            AttPreviewActivity2.createIntent(
                                fragment.baseActivity,
                                AttPreviewFragment.AttKey(item.accountEmail, att.uuid)
                            )
                        )
                    } else
                    run {
                        val activity = fragment.baseActivity
                        val path = file.absolutePath
                        val mimeType = att.mimeType
                        SMUuidWithAccount(item.accountEmail, att.uuid)
                        FileOpenUtil.openFile(activity, path, mimeType)
                    }
                } else {
                    val context = fragment.requireContext()
                    val uuid = SMUuidWithAccount(item.accountEmail, att.uuid)
                    // The download screen is started with request code 1009 and the
                    // account-qualified uuid as its "uuid" extra.
                    val intent = Intent(context, MessageAttDownloadActivity::class.java)
                    intent.putExtra("uuid", uuid)
                    fragment.startActivitySafely(1009, intent)
                    // Passing 0 and 0 suppresses the activity transition animation for this
                    // launch.
                    fragment.activity?.overridePendingTransition(0, 0)
                }
            }
        }

    }

}
