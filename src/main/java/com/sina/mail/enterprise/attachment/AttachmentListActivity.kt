/*
 * Shows a list of mail attachments, either those sent by one contact or all of them, and lets the
 * user select items to download, forward in a new message, or hand back to the caller. The
 * activity builds a search app bar, a title bar and a bottom menu bar. Once the hosted fragment
 * calls onFragmentReady, the activity observes the fragment adapter's selection LiveData and feeds
 * that adapter a list built from the view model's attachment flow and the search keywords. Pickup
 * mode, read from the launching intent, decides whether the menu and title buttons return a
 * selection or act on it, and entering or leaving selection mode swaps the normal title bar for
 * the selection bar.
 */
package com.sina.mail.enterprise.attachment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.sina.mail.base.ext.createKeywordsFlow
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.widget.BottomMenuBar
import com.sina.mail.base.widget.BottomMenuBar.MenuItem
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.common.FolderPickerSheet
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.enterprise.databinding.ActivityAttachmentCollectListBinding
import com.sina.mail.enterprise.databinding.LayoutSearchAppbarBinding
import com.sina.mail.enterprise.widget.ClearButtonWatcher
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import attachmodel.AttachmentItem

class AttachmentListActivity : ENTBaseActivity(), AttachmentListFragment.Callback {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, contact: AttachmentListFilter.Contact) = Intent(context, AttachmentListActivity::class.java).apply {
            putExtra("filter", contact)
            putExtra("pickup", false)
        }
    }

    private val attViewModel: AttachmentViewModel by viewModels()

    private val handler: Handler by lazy { Handler() }
    private val pickupMode: Boolean by lazy {intent.getBooleanExtra("pickup", false)}

    private val filter: AttachmentListFilter by lazy {
        // With no "filter" extra, the list falls back to showing all attachments.
        intent.getParcelableExtra<AttachmentListFilter>("filter") ?: AttachmentListFilter.All()
    }

    val messageComposeViewModel by viewModels<MessageComposeViewModel>()

    private val binding: ActivityAttachmentCollectListBinding by lazy {
        ActivityAttachmentCollectListBinding.inflate(layoutInflater)
    }

    private val accountViewModel: AccountViewModel by viewModels()

    private var bottomMenuBar: BottomMenuBar? = null
    private var searchAppbarBinding: LayoutSearchAppbarBinding? = null
    private var attachmentFragment: AttachmentListFragment?=null
    private var listingJob: Job?=null

    /**
     * Keeps the inflated search bar binding so onFragmentReady can later reach the keyword field,
     * and ClearButtonWatcher ties the clear button to that field.
     */
    override fun createAppBarLayout(layout: CoordinatorLayout): AppBarLayout {
        val result = LayoutSearchAppbarBinding.inflate(layoutInflater, layout, false)
        with(result.incSearchBar) {
            ClearButtonWatcher(etSearchKeywords, btnSearchClear).setup()
        }
        searchAppbarBinding=result
        return result.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be set before super.onCreate, because fragments restored there are
        // created through it, and a restored list fragment would otherwise not receive pickupMode.
        supportFragmentManager.fragmentFactory = AttachmentListFragment.CustomFragmentFactory(pickupMode)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViewGroups(
            arrayOf<View>(binding.incTitleBar.root, binding.iosTitleBar),
            arrayOf<View>(binding.root)
        )

        //title
        with (filter) {
            initTitleBar(binding.incTitleBar, "")

            val textView = binding.incTitleBar.subtitleText
            // A contact filter shows "<email> 发来的文件" on one line with a middle ellipsis, so both
            // ends of a long address stay visible; every other filter shows the all-accounts text.
            when(this) {
                is AttachmentListFilter.Contact -> {
                    textView.maxLines=Int.MAX_VALUE
                    textView.isSingleLine = true
                    textView.ellipsize = TextUtils.TruncateAt.MIDDLE
                    textView.text = "${contactEmail} 发来的文件"
                }
                else -> {
                    textView.setText(R.string.all_accounts)
                }
            }
        }
        binding.incTitleBar.firstButton.apply {
            setVisibility(View.VISIBLE)
            setIconResource(R.drawable.im_enter_search)
            setOnClickListener(clickProxy)
        }


        binding.apply {
            // In pickup mode the start and end buttons mean cancel and send; in browse mode they
            // mean select all and complete, and both are handled in onClick.
            iosTitleBar.btnStart.text = getString(if (pickupMode) R.string.cancel else R.string.Select_all)
            iosTitleBar.btnStart.setOnClickListener(this@AttachmentListActivity)
            iosTitleBar.btnEnd.text = getString(if (pickupMode) R.string.send else R.string.complete)
            iosTitleBar.btnEnd.setOnClickListener(this@AttachmentListActivity)
            iosTitleBar.tvTitle.text = getString(R.string.please_choose)
        }

        //底部菜单
        val items= mutableListOf<MenuItem>()
        // These keys must match the ones checked in clickListener and updateBottomMenu, or the
        // items will neither act nor change their enabled state.
        if (pickupMode) {
            items.add(
                MenuItem("append", R.drawable.ic_bottom_share, R.string.attachments_append_to_email)
            )
        } else {
            items.add(MenuItem("download", R.drawable.ic_bottom_style_3, R.string.bottom_edit_download))
            items.add(MenuItem("send", R.drawable.ic_bottom_share, R.string.bottom_edit_send_mail))
        }

        bottomMenuBar=BottomMenuBar.BottomMenuBarAttacher.attach(
            this,
            resources.getDimension(R.dimen.bottom_menu_divider_padding)

        ).apply {
            clickListener = menuClick@{ item ->
                val selectedList= attachmentFragment?.adapter?.selectedItems
                // Taps are ignored while nothing is selected, and also before the fragment has
                // reported ready.
                if (selectedList.isNullOrEmpty()) return@menuClick
                when (item.key) {
                    "append" -> {
                        finishWithSelection(selectedList)
                    }
                    "send" -> {
                        attachmentFragment?.apply {
                            // This runs in the fragment's own lifecycleScope, because apply makes
                            // the fragment the nearest receiver, and it reads the adapter's
                            // selection again rather than using selectedList.
                            lifecycleScope.launch { handleForwardAtt(adapter.selectedItems) }
                        }
                    }
                    "download" -> {
                        attachmentFragment?.downloadAllAtt()
                    }
                }

            }

            setData(items)

        }



    }


    override fun onClick(v: View) {
        when(v.id) {
            // In pickup mode this returns the current selection even when it is empty; in browse
            // mode it leaves selection mode.
            R.id.btn_end-> {
                if (pickupMode) {
                    //完成，返回选择的内容
                    val selected= (attachmentFragment?.adapter?.selectedItems ?: listOf())
                    finishWithSelection(selected)
                } else {
                    attachmentFragment?.adapter?.setSelectable(false)
                }

            }
            // In pickup mode this cancels like the back key; otherwise it toggles between
            // selecting all and selecting none.
            R.id.btn_start-> {
                if (pickupMode) {
                    onBackPressed()
                } else {
                    attachmentFragment?.adapter?.toggleSelectAll()
                }

            }
            // enter selection mode
            R.id.firstButton -> {
                // The title bar's first button turns on selection mode, and selectableLiveData
                // then swaps the bars.
                attachmentFragment?.adapter?.setSelectable(true)
            }

            R.id.iv_menu->{
                lifecycleScope.launchWhenResumed {
                    dialogs.obtain(FolderPickerSheet::class.java)
                    // choosing an account in the sheet is not implemented
                    TODO()
                }

            }
        }
    }

    /**
     * Hands the entity UUIDs of the selected attachments to the caller under "selectedUuids" with
     * RESULT_OK, then closes the activity.
     */
    private fun finishWithSelection(selected: List<AttachmentItem>) {
        val intent = Intent().apply {
            putParcelableArrayListExtra("selectedUuids", ArrayList(selected.map { it.attachment.entityUuid }))
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Records an analytics event on every resume, not only on the first open.
        MobclickAgent.onEvent(this, "accessory", "附件收藏打开数")//统计：附件收藏打开数
    }

    private val downloadNetDisk = { attachmentModel: AttachmentItem ->
        val attachment = attachmentModel.attachment
        DownloadManager.start(attachment.toDownloadKey(), false)
    }

    /**
     * Until this runs, attachmentFragment is null and every menu or button action that goes
     * through it does nothing.
     */
    override fun onFragmentReady(fragment: AttachmentListFragment) {
        attachmentFragment=fragment
        val attachmentListAdapter = fragment.adapter
        attachmentListAdapter.apply {
            // On each count change the title shows the count or the "please choose" prompt. In
            // browse mode the start button reads "deselect all" only when the count is nonzero and
            // every item is selected. The bottom menu is refreshed only while selection mode is
            // on.
            selectedCount.observe(this@AttachmentListActivity) { count ->
                val isAllSelected = fragment.adapter.isAllSelected()
                attachmentFragment?.adapter?.let {
                    binding.iosTitleBar.tvTitle.text = if (count > 0) getString(R.string.selected_count, count) else getString(R.string.please_choose)
                    binding.iosTitleBar.apply {
                        if (!pickupMode) btnStart.text = if (count != 0 && isAllSelected) getString(R.string.all_deselect) else getString(R.string.Select_all)
                    }

                    if (it.selectable) updateBottomMenu(it.selectedItems)
                }
            }


            // When selectable is true, the normal title bar is hidden, the selection bar is shown,
            // and the menu's enabled states are refreshed before the bar appears on a later post.
            // When it is false, the bar is hidden and the normal title bar comes back.
            selectableLiveData.observe(this@AttachmentListActivity) {
                binding.incTitleBar.root.setVisibleOrGone(!it)
                binding.iosTitleBar.setVisibleOrGone(it)
                if (it) {
                    this@AttachmentListActivity.attachmentFragment?.adapter?.let { adapter ->
                        updateBottomMenu(adapter.selectedItems)
                    }
                    bottomMenuBar?.post {
                        bottomMenuBar?.show()
                    }
                    binding.incTitleBar.root.visibility=View.GONE
                    binding.iosTitleBar.visibility=View.VISIBLE
                } else {
                    bottomMenuBar?.hide()
                    binding.incTitleBar.root.visibility=View.VISIBLE
                    binding.iosTitleBar.visibility=View.GONE
                }

            }
        }

        // A local copy of the lazy filter, so the flow is built from a fixed value.
        val filter = filter
        searchAppbarBinding?.apply {
            incSearchBar?.apply {
                etSearchKeywords?.let { editText ->

                    listingJob?.cancel()
                    listingJob = lifecycleScope.launch {
                        // combine emits again whenever either the attachment list or the keywords
                        // change, pairing the latest value of each.
                        combine (
                            attViewModel.attachmentListFlow(filter),
                            editText.createKeywordsFlow()
                        ) { list, keywords ->
                            //追加对关键字的搜索
                            val keywordsFiltered = when {
                                // Only keywords[0] is matched, as a case-insensitive substring of
                                // fileName; for example, "rep" matches "Report.PDF".
                                keywords.any { it.isNotEmpty() } -> {
                                    val keyword = keywords[0]
                                    list.filter {
                                        it.fileName.contains(keyword, true)
                                    }
                                }
                                else -> list
                            }
                            keywordsFiltered
                        }
                            .distinctUntilChanged()
                            .collect{
                                attachmentFragment?.adapter?.setNewListSuspendCalDiff(it)
                            }
                    }
                }

            }
        }

    }

    /**
     * Bit 1 of the flags enables append and send, and bit 4 enables download; for example, flags 5
     * enables every item, while flags 4 enables only download.
     */
    private fun updateBottomMenu(attachmentList: List<AttachmentItem>) {
        val flags = getAttachmentFlags(attachmentList)
        val isAppend = flags and 1 == 1
        val isDownload = flags and 4 == 4

        bottomMenuBar?.apply {
            data.forEach { menuItem ->
                when (menuItem.key) {
                    "append", "send" -> {
                        menuItem.enabled = isAppend
                    }
                    "download" -> {
                        menuItem.enabled = isDownload
                    }
                }
            }
            // The enabled state is changed directly on the menu items, so the whole adapter is
            // refreshed to redraw them.
            adapter?.notifyDataSetChanged()
        }

    }

}
