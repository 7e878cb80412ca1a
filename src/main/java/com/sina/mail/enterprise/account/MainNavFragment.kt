/*
 * Builds the main navigation drawer as a RecyclerView fed by MainNavViewModel's item flow, and
 * turns row taps into activity launches or message-list openings, both routed through the host
 * context, which must implement Callback. onAttach checks that contract, onCreateView inflates the
 * binding, and onViewCreated wires the adapter, starts collecting items and asks AccountViewModel
 * to refresh folders. The first emission containing an inbox folder selects and opens it, once per
 * fragment instance. Folder rows get swipe buttons chosen by folder type. binding, adapter and
 * loadJob live only between onCreateView and onDestroyView.
 */
package com.sina.mail.enterprise.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sina.mail.base.BaseFragment
import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.base.adapter.ItemPayload
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.core.FlagFilter
import com.sina.mail.core.MessageFilter
import com.sina.mail.core.MessageRegion
import com.sina.mail.core.MessageSelection
import com.sina.mail.enterprise.attachment.AttachmentCollectListActivity
import com.sina.mail.enterprise.contact.ContactListActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.account.vms.MainNavViewModel
import com.sina.mail.enterprise.common.SwipeButtonFactory
import com.sina.mail.enterprise.databinding.LayoutMainNavDrawerBinding
import com.sina.mail.enterprise.message.LeftMenuAction
import com.sina.mail.enterprise.message.LeftMenuActionLocalDraft
import com.sina.mail.enterprise.message.LeftMenuActionLocalSending
import com.sina.mail.enterprise.message.MessageListCondition
import com.sina.mail.enterprise.setting.SettingsActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mainnav.AccountNavItem
import mainnav.MainNavActionItem
import mainnav.MainNavFolderModel

class MainNavFragment : BaseFragment(), OnClickListener {

    /**
     * Implemented by the host context; onAttach enforces it and requireCallback casts to it.
     * openMessageList gets the list condition together with the swipe buttons each message row
     * should offer.
     */
    interface Callback {
        fun openMessageList(action: LeftMenuAction, buttons: ArrayList<SwipeLayout.SwipeBtn>)

        fun startActivity2(intent: Intent)
    }

    /**
     * Cleared in onDestroyView, so code that runs later reaches the views through ?. and does
     * nothing instead of holding stale views.
     */
    private var binding: LayoutMainNavDrawerBinding? = null
    private var adapter: MainNavAdapter? = null
    /**
     * The fragment's lifecycleScope outlives its view, so this job is cancelled by hand in
     * onDestroyView; otherwise a re-created view would start a second collector.
     */
    private var loadJob: Job? = null
    /**
     * Kept on the fragment rather than the view, so the default inbox opens once even if the view
     * is rebuilt; it is not saved in the Bundle.
     */
    private var hasLoadedDefault = false

    val accountViewModel by viewModels<AccountViewModel>()
    private val mainNavViewModel by viewModels<MainNavViewModel>()

    /**
     * Position and view are ignored. Only action types 2, 5, 6 and 7 and plain folder rows are
     * highlighted, and only if the item is an ItemPayload; for example a type 3 action opens its
     * activity and leaves the selection unchanged.
     */
    private val itemClickListener: (DiffItem, Int, View) -> Unit = { item, _, _ ->
        // 星标、文件夹、本地草稿、本地发件箱可被选中
        val select = item is ItemPayload &&
                (item is MainNavActionItem && (item.type == 2 || item.type == 5 ||
                        item.type == 6 || item.type == 7) ||
                        item is MainNavFolderModel)

        if (select) {
            adapter?.setItemSelected(item, true)
        }

        when (item) {
            is AccountNavItem -> {
                // Goes through startActivitySafely from BaseFragment, not through the callback
                // like the other launches.
                startActivitySafely(0, Intent(requireContext(), BusinessCardActivity::class.java))
            }

            is MainNavActionItem -> {
                // Types outside 0..7 match no branch and do nothing.
                when (item.type) {
                    0 -> {
                        requireCallback().startActivity2(Intent(requireContext(), ContactListActivity::class.java).putExtra("pickup", false))
                    }
                    1 -> {
                        requireCallback().startActivity2(Intent(requireContext(), AttachmentCollectListActivity::class.java).putExtra("pickupMode", false))
                    }
                    2 -> {
                        requireCallback().openMessageList(MessageListCondition.AllStar(MessageSelection.FLAGGED), SwipeButtonFactory.defaultSwipeButtons(requireContext()))
                    }
                    3 -> {
                        // The target activity is named by a string, so it resolves only at launch
                        // time; types 3 and 4 differ only in the routeHash extra.
                        requireCallback().startActivity2(Intent().setClassName(requireContext(), "com.sina.mail.enterprise.reportandclockin.ReportAndClockInActivity").putExtra("routeHash", "!/mail/list/myclockin"))
                    }
                    4 -> {
                        requireCallback().startActivity2(Intent().setClassName(requireContext(), "com.sina.mail.enterprise.reportandclockin.ReportAndClockInActivity").putExtra("routeHash", "!/mail/list/myreport"))
                    }
                    5 -> {
                        // Assumes a type 5 item carries a MainNavFolderModel in data; anything
                        // else throws ClassCastException. Unlike navigateToFolder, it uses
                        // item.title and always the default swipe buttons, whatever the folder
                        // type.
                        val folder = item.data as MainNavFolderModel
                        requireCallback().openMessageList(
                            MessageListCondition.Folder(
                                MessageSelection(MessageRegion.FolderUuid(folder.account, folder.uuid), FlagFilter.EMPTY, MessageFilter.EMPTY),
                                item.title,
                                folder.type
                            ),
                            SwipeButtonFactory.defaultSwipeButtons(requireContext())
                        )
                    }
                    6 -> {
                        requireCallback().openMessageList(LeftMenuActionLocalDraft, SwipeButtonFactory.localMenuSwipeButtons(requireContext(), LeftMenuActionLocalDraft))
                    }
                    7 -> {
                        requireCallback().openMessageList(LeftMenuActionLocalSending, SwipeButtonFactory.localMenuSwipeButtons(requireContext(), LeftMenuActionLocalSending))
                    }
                }
            }

            is MainNavFolderModel -> {
                navigateToFolder(item)
            }
        }

    }

    /**
     * Failing here makes the cast in requireCallback safe for the rest of the fragment's
     * attachment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context !is Callback) {
            throw IllegalStateException("context must impl MainNavFragment.Callback")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        val b = LayoutMainNavDrawerBinding.inflate(inflater, container, false).also {
            binding = it
        }

        // 12dp converted to pixels, so at density 2.0 the elevation is 24px.
        b.root.post { b.iconView.elevation = 12 * b.root.resources.displayMetrics.density }

        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops collection before adapter is nulled.
        loadJob?.cancel()
        loadJob = null

        binding = null
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipped if the view was never bound.
        binding?.recyclerView?.also { rv ->
            rv.setHasFixedSize(true)
            rv.layoutManager = LinearLayoutManager(requireContext())
            adapter = MainNavAdapter().also { a ->
                a.itemClickListener = itemClickListener
                rv.adapter = a
            }
        }

        // Each emission replaces the whole list before the default-selection check runs.
        loadJob = lifecycleScope.launch {
            mainNavViewModel.navItemsFlow().collect { items ->
                adapter?.setList(items)
                // 首次加载后默认选中收件箱
                if (!hasLoadedDefault) {
                    adapter?.apply {
                        val inbox = items.firstOrNull { it is MainNavFolderModel && it.type == "inbox" }
                        // If an emission has no inbox, the flag stays false and the next emission
                        // tries again.
                        if (inbox != null) {
                            setItemSelected(inbox, true)
                            navigateToFolder(inbox as MainNavFolderModel)
                            hasLoadedDefault = true
                        }
                    }
                }
            }
        }

        // Runs on every view creation, after the collector has been launched.
        accountViewModel.refreshFolders()

        binding?.iconView?.setOnClickListener(this)
    }

    /**
     * Swipe buttons depend on the folder type: "drafts" gets a single delete button, "trash" and
     * "junk" get the compact set, and any other type, for example "inbox", gets the default set.
     */
    private fun navigateToFolder(c: MainNavFolderModel) {
        val buttons = when (c.type) {
            "drafts" -> {
                val context = requireContext()
                // Both colour arguments resolve the same theme attribute.
                arrayListOf(
                    SwipeLayout.SwipeBtn(
                        "delete",
                        2131230975,
                        context.themeColor(com.google.android.material.R.attr.colorOnPrimary),
                        context.themeColor(com.google.android.material.R.attr.colorOnPrimary),
                        2131099689
                    )
                )
            }
            "trash", "junk" -> SwipeButtonFactory.compactSwipeButtons(requireContext())
            else -> SwipeButtonFactory.defaultSwipeButtons(requireContext())
        }
        // Unlike the type 5 action, the list title here is the folder's own name.
        requireCallback().openMessageList(MessageListCondition.Folder(MessageSelection(MessageRegion.FolderUuid(c.account, c.uuid), FlagFilter.EMPTY, MessageFilter.EMPTY), c.name, c.type), buttons)
    }

    // 从当前主题中解析颜色属性
    private fun Context.themeColor(attr: Int): Int {
        val typedValue = TypedValue()
        // SwipeBtn takes colour resources, so the resource id is returned. If the attribute is
        // missing from the theme, the call returns false and the id stays 0.
        theme.resolveAttribute(attr, typedValue, true)
        return typedValue.resourceId
    }

    /**
     * requireContext throws if the fragment is not attached; when attached, the cast succeeds
     * because onAttach checked it.
     */
    private fun requireCallback(): Callback {
        return requireContext() as Callback
    }

    /**
     * Only the icon view is handled; a null view or any other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iconView -> {
                startActivitySafely(0, Intent(requireContext(), SettingsActivity::class.java))
            }
        }
    }
}
