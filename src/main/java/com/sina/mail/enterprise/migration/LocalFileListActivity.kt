/*
 * Lists the files of the directory named by the "dir_path" intent extra and lets the user open,
 * mail or delete them. Each file can be handled alone from a bottom sheet, or several at once in a
 * selection mode. onCreate wires up the title bar, the selection toolbar, the bottom menu bar and
 * the adapter, then refreshData reads the directory off the main thread and hands the items to the
 * adapter. The adapter's selectable and selectedCount LiveData switch the toolbars and enable or
 * disable the menu. Both entry points end in sendMail or delete, and delete reloads the list from
 * disk afterwards.
 */
package com.sina.mail.enterprise.migration

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import ch.qos.logback.classic.spi.isPreviewable
import ch.qos.logback.classic.spi.mimeType
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.base.util.loadImage
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.util.setVisibleOrInvisible
import com.sina.mail.base.widget.BottomMenuBar
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.MailCore
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.attachment.AttPreviewActivity2
import com.sina.mail.enterprise.attachment.AttPreviewFragment
import com.sina.mail.enterprise.common.ListState
import com.sina.mail.enterprise.common.showCheckConfirm
import com.sina.mail.enterprise.compose.MessageComposeActivity
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.enterprise.databinding.ActivityLocalFileListBinding
import com.sina.mail.enterprise.databinding.ItemAttachmentBinding
import com.sina.mail.enterprise.util.EmptyRVAdapterIndicator
import com.sina.mail.enterprise.util.FileOpenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Selection state lives only in the adapter, so back handling, toolbar clicks, the menu bar and
 * the observers all read it through the adapter field.
 */
class LocalFileListActivity : ENTBaseActivity() {

    private val accountViewModel by viewModels<AccountViewModel>()
    private val composeViewModel by viewModels<MessageComposeViewModel>()

    /**
     * Inflated on first access, which is setContentView in onCreate; onClick compares view ids
     * against this same binding, so it must be the one set as content.
     */
    private val binding by lazy { ActivityLocalFileListBinding.inflate(layoutInflater) }

    /**
     * Null until onCreate attaches the bar; every use goes through a safe call, so earlier calls
     * do nothing.
     */
    internal var bottomMenuBar: BottomMenuBar? = null
    private var adapter: FileListAdapter? = null

    /**
     * In selection mode, back only leaves selection mode; a second back leaves the activity.
     */
    override fun onBackPressed() {
        if (adapter?.selectable == true) {
            adapter?.setSelectable(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // The title bar's more button is repurposed here to enter selection mode.
            binding.incTitleBar.firstButton.id -> adapter?.setSelectable(true)
            binding.toolbarSelectMode.btnStart.id -> { // 全选/全不选
                adapter?.also {
                    it.toggleSelectAll()
                    // The menu state is refreshed directly after toggling, besides through the
                    // selectedCount observer.
                    updateBottomMenuState(it.selectedItems)
                }
            }
            binding.toolbarSelectMode.btnEnd.id -> { // 取消
                adapter?.setSelectable(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViewGroups(arrayOf(binding.incTitleBar.root, binding.toolbarSelectMode), arrayOf(binding.root))
        initTitleBar(binding.incTitleBar, getString(R.string.old_file_list))
        binding.incTitleBar.firstButton.run {
            visibility = View.VISIBLE
            setIconResource(R.drawable.ic_popup_more)
            setOnClickListener(clickProxy)
        }

        binding.toolbarSelectMode.run {
            btnStart.setText(R.string.res_select_all)
            btnStart.setOnClickListener(clickProxy)
            btnEnd.setText(com.sina.mail.base.R.string.cancel)
            btnEnd.setOnClickListener(clickProxy)
            tvTitle.setText(R.string.res_chooseAttach)
        }

        bottomMenuBar = BottomMenuBar.BottomMenuBarAttacher.attach(
            this, resources.getDimension(R.dimen.bottom_menu_bar_height)).apply {
            val menuItems = arrayListOf(
                BottomMenuBar.MenuItem("send", R.drawable.ic_menu_file_send, R.string.res_send),
                BottomMenuBar.MenuItem("delete", R.drawable.ic_delete, R.string.res_delete),
            )
            // Runs only when the adapter exists and at least one item is selected, so a
            // disabled-looking menu tapped with nothing selected does nothing.
            clickListener = menuClick@{ item ->
                val selectedItems = this@LocalFileListActivity.adapter?.selectedItems ?: return@menuClick
                if (selectedItems.isEmpty()) return@menuClick
                when (item.key) {
                    "send" -> {
                        // The send is posted on the bar's view queue 200 ms later instead of
                        // running inside the click.
                        postDelayed(SendMailRunnable(this@LocalFileListActivity, selectedItems), 200)
                    }
                    "delete" -> {
                        delete(selectedItems)
                    }
                }
            }
            setData(menuItems)
        }

        binding.fileList.apply {
            layoutManager = LinearLayoutManager(this@LocalFileListActivity)
            // Change animations are turned off so selection toggles redraw rows without a
            // cross-fade.
            setHasFixedSize(true)
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        val adapter = FileListAdapter().also { newAdapter ->
            newAdapter.itemClickListener = itemClickListener
            // Entering selection mode hides the title bar and shows the selection toolbar. Both
            // use invisible rather than gone, so the layout keeps its space; leaving selection
            // mode hides the menu bar.
            newAdapter.selectableLiveData.observe(this, {
                binding.incTitleBar.root.setVisibleOrInvisible(!it)
                binding.toolbarSelectMode.setVisibleOrInvisible(it)
                if (it) {
                    bottomMenuBar?.post(BottomMenuRunnable(this))
                } else {
                    bottomMenuBar?.hide()
                }
            })
            // Fires on every count change, e.g. going from 1 to 0 selected retitles the toolbar
            // and disables both menu items.
            newAdapter.selectedCount.observe(this) { count ->
                binding.toolbarSelectMode.tvTitle.text = getString(R.string.res_chosenAttachments, count)
                updateBottomMenuState(newAdapter.selectedItems)
            }
        }
        this.adapter = adapter
        binding.fileList.adapter = adapter

        // The empty layout is shown whenever the adapter holds no items, including when the
        // directory is missing.
        val emptyIndicator = EmptyRVAdapterIndicator(adapter, requireViewById<View>(R.id.emptyLayout)) {
            adapter.itemCount == 0
        }
        try {
            emptyIndicator.adapter.registerAdapterDataObserver(emptyIndicator.observer)
        } catch (e: IllegalStateException) {
            // The observer is already registered.
        }
        // Sets the empty view once before any data arrives; later changes come through the
        // registered observer.
        emptyIndicator.updateVisibility()

        refreshData()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateBottomMenuState(selectedItems: List<FileItem>) { // notify
        val bar = bottomMenuBar ?: return
        val enabled = selectedItems.isNotEmpty()
        bar.data.forEach { item -> item.enabled = enabled }
        bar.adapter?.notifyDataSetChanged()
    }

    private fun refreshData() {
        val dirPath = intent.getStringExtra("dir_path")
        // A missing or empty extra shows a toast and leaves the list as it is.
        if (dirPath.isNullOrEmpty()) {
            showToast("参数错误")
            return
        }

        // The directory is read on the IO dispatcher, and the result is applied back on the main
        // thread.
        lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) {
                val dir = File(dirPath)
                // A missing path, a non-directory or a failed listing all yield an empty list
                // rather than an error.
                if (!dir.exists() || !dir.isDirectory) return@withContext emptyList()
                val files = dir.listFiles(RegularFileFilter()) ?: return@withContext emptyList()
                // Files that throw while being described are logged and dropped, so five files
                // with one failure give four rows.
                files.mapNotNull { file ->
                    try {
                        FileItem(
                            file.path,
                            file.name,
                            file.mimeType,
                            FileUtil.formatSize(file.length().toDouble()),
                        )
                    } catch (e: Throwable) {
                        SMLog.errorFromThrowable(e)
                        null
                    }
                }
            }
            adapter?.setNewListSuspendCalDiff(items)
        }
    }

    private fun openFile(item: FileItem) {
        // Previewable types open in the in-app preview screen; everything else is handed to
        // FileOpenUtil with the file's mime type.
        if (item.mime.isPreviewable) {
            val intent = AttPreviewActivity2.createIntent(
                this,
                AttPreviewFragment.PathKey(item.path, false)
            )
            startActivitySafely(intent, null)
        } else {
            FileOpenUtil.openFile(this, item.path, item.mime)
        }
    }

    internal fun sendMail(selectItems: List<FileItem>) {
        // launchWhenStarted suspends the work while the activity is stopped, so the draft is built
        // and the compose screen launched only while it is visible.
        lifecycleScope.launchWhenStarted {
            val accounts = accountViewModel.run { MailCore.accountRepo.listAccounts(false) }
            // The draft is built for the current account, or the only one. Without an account
            // nothing happens and no message is shown.
            if (accounts.isEmpty()) return@launchWhenStarted
            val account = MailCore.accountRepo.getCurrentAccount() ?: accounts[0]
            val paths = selectItems.map { it.path }
            val draft = composeViewModel.createSendFilesDraft(account.email, paths).getOrNull()
            if (draft == null) {
                showToast(getString(R.string.res_unknow_err))
                return@launchWhenStarted
            }
            startActivitySafely(
                MessageComposeActivity.createNewMailIntent(this@LocalFileListActivity, draft.meta.uuid),
                0
            )
            // Selection mode is cleared only after the compose screen has been started; if draft
            // creation fails, the method returns earlier and selection stays on.
            delay(300)
            adapter?.setSelectable(false)
        }
    }

    private fun delete(selectItems: List<FileItem>) {
        // The confirmation dialog suspends this coroutine until the user answers, and only an
        // IdleState result goes on to delete.
        lifecycleScope.launchWhenStarted {
            val result = dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).showCheckConfirm(
                this@LocalFileListActivity,
                getString(R.string.del_confirm),
                getString(R.string.delete_old_file_tips),
                getString(com.sina.mail.base.R.string.confirm),
                getString(com.sina.mail.base.R.string.cancel)
            )
            if (result is ListState.IdleState) {
                // Leaves selection mode before deleting, so the items passed in are already
                // captured and no longer depend on the adapter.
                adapter?.setSelectable(false)
                showProgressDialog(false)
                withContext(Dispatchers.IO) {
                    // Each file is deleted in its own try block, so one failure is logged and the
                    // rest are still attempted.
                    selectItems.forEach { item ->
                        try {
                            File(item.path).delete()
                        } catch (e: Throwable) {
                            SMLog.errorFromThrowable(e)
                        }
                    }
                }
                showProgressWithDefaults(result = true)
                // The list is re-read from disk rather than edited in place, so it shows whichever
                // files actually remain.
                refreshData()
            }
        }
    }

    /**
     * Dispatches on the id of the clicked child view. The title opens the file, the more icon
     * opens an action sheet for that single file, and any other id is ignored.
     */
    private val itemClickListener: (FileItem, Int, View) -> Unit = { item, _, view ->
        when (view.id) {
            R.id.tv_title -> {
                openFile(item)
            }
            R.id.iv_more -> {
                val textPrime = theme.resolveAttrResId(android.R.attr.textColorPrimary)
                val data = arrayListOf<BaseBottomSheetDialog.LinearItem>()
                data.add(BaseBottomSheetDialog.LinearItem("open", this, R.string.res_preview, R.drawable.ic_menu_file_viewer))
                data.add(BaseBottomSheetDialog.LinearItem("send", this, R.string.res_sendAttachment, R.drawable.ic_menu_file_send))
                data.add(BaseBottomSheetDialog.LinearItem("externalOpen", this, R.string.res_openWithOhterApp, R.drawable.ic_menu_file_open_with))
                data.add(BaseBottomSheetDialog.LinearItem("delete", this, R.string.res_delete, R.drawable.ic_delete_menu))
                // The sheet is built for the single clicked item; its actions bypass the selection
                // and pass a one-element list to sendMail or delete.
                val builder = BaseBottomSheetDialog.BottomSheetBuilder("FILE_ITEM_BOTTOM_DIALOG").apply {
                    backgroundRes = R.drawable.bg_popup_card
                    this.linearItems = data
                    // The header reuses the attachment row layout to show the file's icon, video
                    // badge, name and size, with its own more button hidden and backgrounds
                    // removed.
                    headerViewFactory = { parent ->
                        (ItemAttachmentBinding.inflate(LayoutInflater.from(this@LocalFileListActivity), parent, false).apply {
                            ctAttItem.background = null
                            ivAttItemThumb.loadImage(item.iconRes)
                            ivAttItemVideoIcon.setVisibleOrGone(item.isVideo)
                            sizeText.text = item.name
                            subtitleText.text = item.displaySize
                            btnAttItemMore.visibility = View.GONE
                            root.background = null
                        }).root
                    }
                    itemClickListener = { linearItem ->
                        when (linearItem.key) {
                            "send" -> {
                                sendMail(listOf(item))
                            }
                            "delete" -> {
                                delete(listOf(item))
                            }
                            "open" -> {
                                openFile(item)
                            }
                            "externalOpen" -> {
                                // Unlike "open", this always goes to FileOpenUtil, even for
                                // previewable types.
                                FileOpenUtil.openFile(this@LocalFileListActivity, item.path, item.mime)
                            }
                        }
                    }
                }
                dialogs.obtain(BaseBottomSheetDialog.DialogShowHelper::class.java).show(this, builder)
            }
        }
    }
}
