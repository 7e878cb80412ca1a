/*
 * Shows contacts in a sorted list with sticky section headers, a side index bar and an empty-state
 * view, and lets the user start a new mail to contacts or delete them. The host activity must
 * implement Callback and extend ENTBaseActivity. It may supply an app bar during onCreateView and
 * is notified through onListViewCreated once the list is set up. Arguments set by
 * CustomFragmentFactory choose pickup mode, where rows are selectable and not swipeable, or normal
 * mode, where a swipe button composes mail. Observers added to the long-lived adapter in
 * onViewCreated are removed in onDestroyView.
 */
package com.sina.mail.enterprise.contact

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
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.sina.mail.base.BaseFragment
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.enterprise.compose.MessageComposeActivity
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.core.SMContact
import com.sina.mail.core.SMRecipient
import com.sina.mail.core.SimpleAddress
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.enterprise.databinding.FragmentContactListBinding
import com.sina.mail.enterprise.util.EmptyRVAdapterIndicator
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pinyin.PinyinHelper
import java.util.Locale

class ContactListFragment : BaseFragment()
{
    /**
     * Non-null only between onCreateView and onDestroyView, so the public getter is nullable and
     * callers must handle a missing view.
     */
    private var _binding: FragmentContactListBinding? = null
    val binding: FragmentContactListBinding? get() = _binding

    private val accountViewModel: AccountViewModel by viewModels()
    private val messageComposeViewModel by viewModels<MessageComposeViewModel>()

    internal val contactViewModel by viewModels<ContactViewModel>()

    /**
     * Kept so onDestroyView can unregister the empty-state observer from the adapter.
     */
    private var emptyStateHelper: EmptyRVAdapterIndicator? = null

    /**
     * Held so it can be unregistered when the view is destroyed, because the adapter outlives the
     * view.
     */
    private var stickyHeaderObserver: RecyclerView.AdapterDataObserver? = null

    /**
     * Sorts "@" before every other index and "#" after every other index, with the rest in string
     * order. Within one index it sorts by lowercased pinyin of the display name, then by email.
     * Example: indexes "B", "#", "@", "A" sort as "@", "A", "B", "#".
     */
    internal val contactComparator =
        object : Comparator<ContactItem>
        {
            override fun compare(o1: ContactItem, o2: ContactItem): Int
            {
                val index1 = o1.index
                val index2 = o2.index
                if (index1 == index2)
                {
                    // Pinyin is computed lazily and cached on the item, so sorting changes items
                    // that lack it. An item with no display name keeps a null pinyin.
                    if (o1.displayNamePinyin == null) o1.displayName?.let { o1.displayNamePinyin = PinyinHelper.toPinyin(it).lowercase(Locale.getDefault()) }
                    if (o2.displayNamePinyin == null) o2.displayName?.let { o2.displayNamePinyin = PinyinHelper.toPinyin(it).lowercase(Locale.getDefault()) }

                    val pinyinResult = o1.displayNamePinyin.compareTo(o2.displayNamePinyin)
                    if (pinyinResult != 0) return pinyinResult
                    return o1.email.compareTo(o2.email)
                }
                // This is reached only when the indexes differ.
                return when
                {
                    index1 == "@" || index2 == "#" -> -1
                    index1 == "#" || index2 == "@" -> 1
                    else -> index1.compareTo(index2)
                }
            }
        }

    /**
     * Created with the fragment rather than the view, so the adapter and its registered observers
     * survive view recreation.
     */
    val adapter = ContactListAdapter()

    //--------------------------------------------------------------------------------------------------

    interface Callback
    {
        // Called at the end of onViewCreated, after the list, adapter modes and side bar are set
        // up.
        fun onListViewCreated(fragment: ContactListFragment)
        // A returned app bar becomes the first child of the coordinator layout; null adds nothing.
        fun createAppBarLayout(coordinatorLayout: CoordinatorLayout) : AppBarLayout?
    }

    //--------------------------------------------------------------------------------------------------

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        // Fails at attach time because later lifecycle methods cast the context to Callback
        // without checking.
        check(context is Callback) { "context must impl ContactListFragment.Callback" }
        check(context is ENTBaseActivity) { "context must be ENTBaseActivity" }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        _binding = FragmentContactListBinding.inflate(inflater, container, false)

        val ctx = requireContext() as Callback
        ctx.createAppBarLayout(_binding!!.coordinatorLayout)?.let {
            _binding!!.coordinatorLayout.addView(it, 0)
        }

        return _binding!!.root
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // The adapter outlives the view, so observers left registered would keep referring to a
        // destroyed view.
        emptyStateHelper?.let { it.adapter.unregisterAdapterDataObserver(it.observer) }
        stickyHeaderObserver?.let { adapter.unregisterAdapterDataObserver(it) }
        stickyHeaderObserver = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val b = _binding
        if (b != null)
        {
            val layoutManager = LinearLayoutManager(context)
            val recyclerView = b.recyclerView
            recyclerView.layoutManager = layoutManager
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = adapter

            // requireArguments throws if the fragment was built without arguments;
            // CustomFragmentFactory always supplies them.
            if (requireArguments().getBoolean("pickup", false))
            {
                adapter.allowAllStates = true

                adapter.setSelectable(true)
                adapter.swipeable = false
            }
            else
            {
                adapter.swipeable = true
                adapter.allowAllStates = true
            }

            val theme = requireContext().theme
            val bgRes = theme.resolveAttrResId(com.google.android.material.R.attr.colorOnPrimary)
            val fgRes = bgRes

            adapter.swipeButtons = listOf(SwipeLayout.SwipeBtn("writeMail", R.drawable.ic_item_ctrl_write, fgRes, bgRes, R.color.colorOnPrimarySwipe))
            // The tapped row's item becomes the only recipient of the new mail.
            adapter.onButtonClick = { cellView, btn ->
                if (btn.key == "writeMail")
                    writeMail(listOf(cellView))
            }

            // The indicator view is driven by this lambda and is meant to show when the adapter
            // has zero items.
            val indicator = EmptyRVAdapterIndicator(adapter, b.flContactListEmptyIndicator) {
                        adapter.itemCount == 0
                    }
            emptyStateHelper = indicator
            // RecyclerView.Adapter throws IllegalStateException when the same observer is
            // registered twice; that case is ignored here.
            try
            {
                indicator.adapter.registerAdapterDataObserver(indicator.observer)
            }
            catch (e: IllegalStateException)
            {
                // observer is already registered
            }
            // Applies the current state at once instead of waiting for the first adapter change.
            indicator.updateVisibility()

            val stickyHeaderDecoration = StickyRecyclerHeadersDecoration(adapter)
            recyclerView.addItemDecoration(stickyHeaderDecoration)

            // Without this, cached header views would go stale after a full data change.
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver(){
                override fun onChanged()
                {
                    stickyHeaderDecoration.invalidateHeaders()
                }
            }.also { stickyHeaderObserver = it })

            // init zSideBar
            setSideBarVisible(requireArguments().getBoolean("showSideBar", true))
            b.sideBar.setupWithRecycler(recyclerView)
        }

        val callback = requireContext() as Callback
        callback.onListViewCreated(this)
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout. Does nothing when no view
     * exists.
     */
    fun setSideBarVisible(visiable: Boolean)
    {
        if (visiable)
            _binding?.sideBar?.visibility = View.VISIBLE
        else
            _binding?.sideBar?.visibility = View.INVISIBLE
    }

    /**
     * Creates an empty draft for the current account, addressed to every given contact by email
     * and name, and opens the compose screen on it. With no current account it returns silently;
     * if the draft cannot be created, an error toast is shown.
     */
    fun writeMail(contacts: List<ContactItem>)
    {
        val account = AccountViewModel.getCurrentAccount() ?: return
        lifecycleScope.launchWhenCreated {
            messageComposeViewModel.createEmptyDraft(
                account.email,
                SMRecipient(contacts.map { SimpleAddress(it.email, it.name) }))
                .getOrNull()
                ?.let {

                    MessageComposeActivity.ComposeIntentFactory.createIntent(requireActivity(), it.meta.uuid, "actionWriteNewMail")
                        .also {
                            startActivitySafely(0, it)
                        }

                    // Selection mode is turned off after a short pause once the compose screen has
                    // been started.
                    delay(300)
                    adapter.setSelectable(false)
                }
                ?: showToast(getString(R.string.compose_error_1))
        }
    }

    //--------------------------------------------------------------------------------------------------

    fun delete(contacts: List<ContactItem>)
    {
        // Only items backed by an SMContact can be deleted; the rest are dropped. If none remain,
        // no dialog is shown.
        val list = contacts.mapNotNull{ it.contact as? SMContact }
        if (list.isEmpty()) return

        BaseAlertDialog.AlertBuilder().apply {
            titleRes = R.string.contact_1
            positiveRes = R.string.base_x_delete
            negativeRes = R.string.base_cancel
            // Runs only on confirmation. It shows progress and deletes through a call that reports
            // failure in its result instead of throwing. It then shows success or error text and
            // turns off selection mode when the progress display ends.
            positiveListener = {
                lifecycleScope.launch {

                    showLottieProgress(false)
                    val result = contactViewModel.deleteContactsNoThrow(list)

                    val progressText = getString(if (result.isSuccess) R.string.delete_success else R.string.delete_error_3)
                    showProgressWithDefaults(result = result.isSuccess, message = progressText) {
                        adapter.setSelectable(false)
                    }
                }
            }
        }.let {
            val activity = baseActivity
            activity.dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(activity, it)
        }
    }

    internal class CustomFragmentFactory(private val pickupMode: Boolean) : FragmentFactory()
    {
        /**
         * Always true, so every fragment made by this factory shows the side bar.
         */
        private val showSideBar: Boolean = true

        override fun instantiate(classLoader: ClassLoader, className: String): Fragment
        {
            val fragmentClass = loadFragmentClass(classLoader, className)
            // Only ContactListFragment gets the pickup and side bar arguments; other classes go to
            // the default factory.
            return if (fragmentClass === ContactListFragment::class.java)
            {
                ContactListFragment().apply {
                    arguments = Bundle()
                    .apply {
                        putBoolean("pickup", pickupMode)
                        putBoolean("showSideBar", showSideBar)
                    }
                }
            }
            else super.instantiate(classLoader, className)
        }
    }

}
