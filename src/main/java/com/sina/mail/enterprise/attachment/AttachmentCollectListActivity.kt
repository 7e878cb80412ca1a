/*
 * Shows the user's collected attachments in an AttachmentListFragment and works in two modes
 * chosen by the "pickupMode" intent extra. In pickup mode the user picks attachments and their
 * UUIDs are returned as the activity result. In management mode a bottom menu offers caching,
 * uncollecting and forwarding of the selection. Once the fragment calls onFragmentReady, the
 * activity observes its adapter's selection state. It also starts one coroutine that merges the
 * attachment list, the collected IDs and the search keywords into the adapter.
 * refreshCountsAndMenu is shared by the selection observer and that coroutine, so the title and
 * menu track both selection and list changes.
 */
package com.sina.mail.enterprise.attachment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.sina.mail.base.ext.createKeywordsFlow
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.widget.BottomMenuBar
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.attachment.collection.AttCollectionViewModel
import com.sina.mail.enterprise.databinding.ActivityAttachmentCollectListBinding
import com.sina.mail.enterprise.databinding.LayoutSearchAppbarBinding
import com.sina.mail.enterprise.migration.LocalFileListActivity
import com.sina.mail.enterprise.migration.MigrationViewModel
import com.sina.mail.enterprise.widget.ClearButtonWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class AttachmentCollectListActivity : ENTBaseActivity(), AttachmentListFragment.Callback {

    /**
     * Read once on first use; a missing extra means management mode.
     */
    private val isPickupMode by lazy {
        intent.getBooleanExtra("pickupMode", false)
    }

    private val binding by lazy { ActivityAttachmentCollectListBinding.inflate(layoutInflater) }

    private val collectionViewModel by viewModels<AttCollectionViewModel>()
    private val attachmentViewModel by viewModels<AttachmentViewModel>()
    private val migrationViewModel by viewModels<MigrationViewModel>()

    private var searchAppbarBinding: LayoutSearchAppbarBinding? = null

    /**
     * Stays null until onFragmentReady, so every use goes through a safe call.
     */
    internal var attachmentListFragment: AttachmentListFragment? = null

    private var bottomMenuBar: BottomMenuBar? = null

    /**
     * Kept so that a repeated onFragmentReady cancels the previous listing coroutine before
     * starting a new one, leaving only one collector feeding the adapter.
     */
    private var obListingJob: Job? = null

    /**
     * Writes the count into the selection title and enables menu items from the flag bits of the
     * selected items. Bit 1 enables send, bit 4 enables download, and collect needs only one
     * selected item. For example, flags 5 enable send and download, while flags 4 enable download
     * only.
     */
    private fun refreshCountsAndMenu(selectedCount: Int) {

        binding.iosTitleBar.tvTitle.text = getString(R.string.selected_count_items, selectedCount)
        val hasSelected = selectedCount > 0
        // 选中附件可执行操作的标记位
        val attachmentCollectionFlag = getAttachmentFlags(attachmentListFragment?.adapter?.selectedItems ?: emptyList())
        // Infix and binds tighter than ==, so this reads (flags and 1) == 1.
        val hasSendFlag = attachmentCollectionFlag and 1 == 1
        val hasExpire = attachmentCollectionFlag and 4 == 4

        bottomMenuBar?.run {
            data.forEach {
                when (it.key) {
                    "send" -> it.enabled = hasSendFlag
                    "collect" -> it.enabled = hasSelected
                    "download" -> it.enabled = hasExpire
                }
            }
            // Items are changed in place, so the bar's adapter has to be told to redraw them.
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The binding is kept because onFragmentReady reads the search field from it; if it is still
     * null there, no listing coroutine is started.
     */
    override fun createAppBarLayout(rootLayout: CoordinatorLayout): AppBarLayout {
        val sb = LayoutSearchAppbarBinding.inflate(layoutInflater, rootLayout, false)
        sb.incSearchBar.apply {
            ClearButtonWatcher(etSearchKeywords, btnSearchClear).setup()
        }
        searchAppbarBinding = sb
        return sb.root
    }

    override fun onClick(v: View) {
        when (v.id) {
            // 本地boxFile列表
            R.id.emptyText -> {
                // Opens the local file list for the migration directory, whose path is passed as
                // "dir_path".
                val dir = MigrationViewModel.getMigrationDir().absolutePath
                val intent = Intent(this, LocalFileListActivity::class.java)
                    .putExtra("dir_path", dir)
                startActivitySafely(intent, null)
            }

            // pickup模式 取消 / mgmt模式 全选
            R.id.btn_start -> {
                if (isPickupMode) {
                    onBackPressed()
                } else {
                    attachmentListFragment?.adapter?.toggleSelectAll()
                }
            }

            // pickup模式 完成 / mgmt模式 取消
            R.id.btn_end -> {
                if (isPickupMode) {
                    val list = attachmentListFragment?.adapter?.selectedItems ?: emptyList()
                    // Gathers each selected entityUuid into an ArrayList under "selectedUuids".
                    // With nothing selected, an empty list is still returned with RESULT_OK.
                    val pickupDataIntent = Intent().also { intent ->
                        list.mapTo(arrayListOf()) { it.attachment.entityUuid }
                            .also { intent.putParcelableArrayListExtra("selectedUuids", it) }
                    }
                    setResult(Activity.RESULT_OK, pickupDataIntent)
                    finish()
                } else {
                    attachmentListFragment?.adapter?.setSelectable(false)
                }
            }

            // 进入选择模式
            R.id.firstButton -> {
                attachmentListFragment?.adapter?.setSelectable(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate, which may recreate saved fragments through the
        // factory; the factory needs the mode to build AttachmentListFragment.
        supportFragmentManager.fragmentFactory = AttachmentListFragment.CustomFragmentFactory(isPickupMode)
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setupViewGroups(
            arrayOf<View>(binding.incTitleBar.root, binding.iosTitleBar),
            arrayOf<View>(binding.root)
        )
        binding.incTitleBar.run {
            initTitleBar(this, getString(R.string.file_collect_box))
            firstButton.apply {
                visibility = View.VISIBLE
                setIconResource(R.drawable.ic_oa_more_black)
                setOnClickListener(clickProxy)
            }
        }

        // The start and end labels change with the mode, matching the two branches of each button
        // in onClick.
        binding.iosTitleBar.btnStart.setText(if (isPickupMode) R.string.close else R.string.all_select)
        binding.iosTitleBar.btnStart.setOnClickListener(this)

        binding.iosTitleBar.btnEnd.setText(if (isPickupMode) R.string.finish else R.string.cancel)
        binding.iosTitleBar.btnEnd.setOnClickListener(this)

        binding.iosTitleBar.tvTitle.setText(R.string.select_file)
        // In pickup mode no bottom bar is attached, so bottomMenuBar stays null and
        // refreshCountsAndMenu only updates the title.
        if (!isPickupMode) {
            arrayListOf(
                BottomMenuBar.MenuItem("download", R.drawable.ic_attach_download, R.string.caches),
                BottomMenuBar.MenuItem("collect", R.drawable.ic_attach_collect, R.string.cancel_collect),
                BottomMenuBar.MenuItem("send", R.drawable.ic_forward_send, R.string.forward_inline_label)
            ).let { data ->
                val bottomMenuBar = BottomMenuBar.BottomMenuBarAttacher.attach(
                    this, resources.getDimension(R.dimen.p8))
                this.bottomMenuBar = bottomMenuBar
                bottomMenuBar.run {
                    clickListener = menuClick@{
                        when (it.key) {
                            "send" -> {
                                // Forwarding runs 200 ms later as a runnable posted on the bar.
                                bottomMenuBar.postDelayed(ForwardAttachmentRunnable(this@AttachmentCollectListActivity), 200)
                            }
                            "collect" -> {
                                val selectedAtts =
                                    attachmentListFragment?.adapter?.selectedItems?.map { it.attachment }
                                // An empty or missing selection ends the click without calling the
                                // view model.
                                if (selectedAtts.isNullOrEmpty()) return@menuClick
                                collectionViewModel.opAttCollection(selectedAtts, false)
                            }

                            "download" -> {
                                // Selection mode is left only when downloadAllAtt returns a
                                // non-null value.
                                attachmentListFragment?.downloadAllAtt()?.also {
                                    attachmentListFragment?.adapter?.setSelectable(false)
                                }
                            }
                        }
                    }
                    setData(data)
                }
            }
        }

        collectionViewModel.refreshNoExistsAtts()

        // The empty-state text stays hidden unless isShowTips reports true. When shown, its clicks
        // go through clickProxy to the emptyText branch of onClick.
        lifecycleScope.launch {
            if (MigrationViewModel.isShowTips())
                binding.emptyText.apply {
                    isVisible = true
                    setOnClickListener(clickProxy)
                }
        }
    }

    override fun onFragmentReady(fragment: AttachmentListFragment) {
        attachmentListFragment = fragment

        fragment.adapter.run {

            // Every selection change recomputes the title count and the enabled menu items.
            selectedCount.observe(this@AttachmentCollectListActivity) {
                refreshCountsAndMenu(it)
            }

            // Selection mode swaps the normal title bar for the selection title bar.
            selectableLiveData.observe(this@AttachmentCollectListActivity) {
                binding.incTitleBar.root.setVisibleOrGone(!it)
                binding.iosTitleBar.setVisibleOrGone(it)
                // Entering selection mode starts the title and menu from zero selected and shows
                // the bar; both are posted to the bar rather than run directly.
                if (it) bottomMenuBar?.post { refreshCountsAndMenu(0); bottomMenuBar?.show() }
                else bottomMenuBar?.hide()
            }
        }

        searchAppbarBinding?.incSearchBar?.etSearchKeywords?.let { editText ->
            obListingJob?.cancel()
            obListingJob = lifecycleScope.launch {
                attachmentViewModel.run {
                    // Emits again whenever any of the three sources emits. It keeps only
                    // attachments whose attId is in the collected set. When any keyword is
                    // non-empty, it also keeps only names containing the first keyword, ignoring
                    // case. For example, the keyword "report" keeps a collected "Q1_Report.pdf".
                    combine(
                        attsWithDownloadStateFlow(),
                        collectionViewModel.repo.collectedAttUuidFlow().flowOn(Dispatchers.IO),
                        editText.createKeywordsFlow()
                    ) { atts, collectedIds, keywordsList ->
                        atts.run {
                            if (keywordsList.any { it.isNotEmpty() })
                                keywordsList[0].let { str ->
                                    filter { collectedIds.contains(it.attId) && it.fileName.contains(str, ignoreCase = true) }
                                }
                            else
                                filter { collectedIds.contains(it.attId) }
                        }
                    }.distinctUntilChanged()
                        .collect { attachmentListFragment?.adapter?.apply {
                            // After the diffed list is applied, the title and menu are refreshed,
                            // since a new list can change the flags of the selected items. The !!
                            // expects selectedCount to already hold a value.
                            setNewListSuspendCalDiff(it)
                            refreshCountsAndMenu(selectedCount.value!!)
                        } }
                }
            }
        }

    }
}
