/*
 * Shows the mail list for whichever left-menu action is chosen in the navigation drawer, and ties
 * together the list fragment's refresh layout, the list adapter's select mode, a bottom menu bar
 * and a search/filter header. The overridden callback openMessageList leads to
 * switchLeftMenuAction, which stores currentAction, updates the title, bottom menu and refresh
 * layout, and then calls loadList to collect one view-model flow into the list. Most methods read
 * currentAction, so it is the shared state that decides which actions are allowed. Pull-to-refresh
 * runs requestSyncMailList and load-more runs requestLoadMore. Toggling adapter.selectable drives
 * an observer that swaps the title bars, locks the drawer and shows the bottom menu.
 * onMessageListReady must run before refresh, load-more or select-mode events reach this activity.
 */
package com.sina.mail.enterprise.message

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.GravityCompat
import androidx.core.widget.TextViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.sina.mail.base.ext.getAttrColorStateList
import com.sina.mail.base.util.DisplayUtils
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.widget.BottomMenuBar
import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.core.FlagFilter
import com.sina.mail.core.MailCore
import com.sina.mail.core.MessageSelection
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.ScanActivity
import com.sina.mail.enterprise.account.MainNavFragment
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.enterprise.databinding.ActivityMessageListBinding
import com.sina.mail.enterprise.databinding.LayoutMessageSearchBarBinding
import com.sina.mail.enterprise.message.vms.MessageViewModel
import com.sina.mail.enterprise.privacy.PrivacyDialogHelper
import com.sina.mail.enterprise.push.PushManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.message.MessageEnvelopeItem
import kotlin.coroutines.resume

/**
 * Serves as the callback for both fragments, and also as the refresh and load-more listener that
 * onMessageListReady registers on the list fragment's refresh layout.
 */
class MessageListActivity :
    ENTBaseActivity(),
    MessageListFragment.Callback,
    MainNavFragment.Callback,
    OnRefreshListener,
    OnLoadMoreListener {

    /**
     * Inflated on first access. onCreate first reads it in setupViewGroups, before setContentView,
     * and DrawerToggle's constructor also reads it.
     */
    internal val binding: ActivityMessageListBinding by lazy {
        ActivityMessageListBinding.inflate(layoutInflater)
    }

    /**
     * Set by setHeaderView and null until then, so every use is null-checked.
     */
    internal var searchBarBinding: LayoutMessageSearchBarBinding? = null

    private var mainNavFragment: MainNavFragment? = null

    /**
     * Created in onCreate. startActivity2 parks a launch on it while the drawer is open.
     */
    private var drawerToggle: DrawerToggle? = null

    /**
     * Looked up by id in onCreate. It stays null if the fragment is missing or of another type,
     * and every caller returns quietly in that case.
     */
    internal var listFragment: MessageListFragment? = null

    /**
     * The left menu action whose list is currently shown.
     */
    private var currentAction: LeftMenuAction? = null

    /**
     * Attached in onCreate. Until then, updateBottomMenu and updateBottomMenuItems return without
     * doing anything.
     */
    private var bottomMenuBar: BottomMenuBar? = null

    /**
     * Created on the first filter tap and reused afterwards. Its filterItems and onFilterSelected
     * are replaced on every tap.
     */
    private var filterPopWindow: MessageFilterPopWindow? = null

    // models
    internal val messageViewModel: MessageViewModel by viewModels()
    private val accountViewModel: AccountViewModel by viewModels()
    /**
     * Supplies the local draft and sending envelope flows that loadList collects.
     */
    private val composeViewModel: MessageComposeViewModel by viewModels()

    // helpers
    internal val conditionHelper = MessageListUtils

    /**
     * Turns the selected envelopes into the bit-flag Int that updateBottomMenu decodes.
     */
    private val allowOptionsHelper = MessageMenuFlags

    /**
     * Switches to another condition without touching the title, search bar or bottom items, unlike
     * switchLeftMenuAction. It uses equals on currentAction, so an equal condition leaves the list
     * as it is. For example, AllInbox with a non-INBOX selection changes to AllInbox(INBOX) and
     * reloads.
     */
    internal fun setCondition(q: MessageListCondition?, actions: ArrayList<SwipeLayout.SwipeBtn>) {
        if (currentAction == q) return
        currentAction = q

        // Stops any running refresh animation. Index 1 then finishes load-more and clears the
        // no-more-data state, so the new list starts with a working load-more footer.
        finishRefresh(true)
        setRefreshState(1)
        // loadList cancels the previous collector before starting one for q.
        loadList(q, actions)
        // Syncs only when refresh is enabled and the activity is resumed; see autoSyncIfNeeded.
        autoSyncIfNeeded()
    }

    /**
     * Inflates the search header straight into the app bar. With SCROLL plus ENTER_ALWAYS, the
     * header scrolls away with the list and comes back on any downward scroll. Its hint and filter
     * taps go through clickProxy to onClick.
     */
    override fun setHeaderView(appBar: AppBarLayout) {
        val searchBar = LayoutMessageSearchBarBinding.inflate(layoutInflater, appBar, true)
        val header = searchBar.root

        header.layoutParams = (header.layoutParams as AppBarLayout.LayoutParams).apply {
            scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        }

        searchBar.incSearchBar.tvHint.setOnClickListener(clickProxy)
        searchBar.tvFilter.setOnClickListener(clickProxy)

        searchBarBinding = searchBar
    }

    /**
     * Built with a null toolbar, so it is used only to receive drawer events, not to draw a
     * toolbar icon.
     */
    private inner class DrawerToggle : ActionBarDrawerToggle(
        this@MessageListActivity,
        binding.drawerLayout,
        null,
        R.string.cd_open_drawer,
        R.string.cd_close_drawer,
    ) {

        /**
         * Set by startActivity2 while the drawer is open. It runs once when the drawer reports a
         * slide offset of exactly 0 and is then cleared.
         */
        var pendingAction: Runnable? = null

        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)

            // Closes any open swipe menu on a list row as the drawer finishes opening.
            listFragment?.adapter?.closeSwipeMenus()

            // Asks the nav fragment's account view model to reload folders each time the drawer
            // opens.
            mainNavFragment?.accountViewModel?.refreshFolders()
        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            super.onDrawerSlide(drawerView, slideOffset)
            // runs the pending action once the drawer is fully closed
            if (slideOffset == 0.0f) {
                // Cleared right after it runs, so later slide events at offset 0 do not start the
                // activity a second time.
                pendingAction?.run()
                pendingAction = null
            }
        }
    }

    companion object IntentFactory {

        fun createIntent(context: FragmentActivity): Intent {
            return Intent(context, MessageListActivity::class.java)
        }
    }

    /**
     * When the drawer is open, the launch is deferred until the drawer reports fully closed.
     * Otherwise it starts at once. closeDrawer is called in both cases.
     */
    override fun startActivity2(intent: Intent) {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerToggle?.pendingAction = Runnable { startActivitySafely(intent, null) }
        } else {
            startActivitySafely(intent, null)
        }
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Returns early when the fragment has no binding, and then no listener or observer is attached
     * at all. Otherwise it hooks the refresh layout, enables selection and swipe on the adapter,
     * and observes select-mode and selection-count changes.
     */
    override fun onMessageListReady(fragment: MessageListFragment) {
        val fragmentBinding = fragment.binding ?: return

        fragmentBinding.refreshLayout.apply {
            setOnRefreshListener(this@MessageListActivity)
            setOnLoadMoreListener(this@MessageListActivity)
        }

        fragment.adapter.apply {
            selectEnabled = true
            swipeEnabled = true
            // while selecting mode changed, update the bottom menu and the title bars,
            // with some animation applied too.
            adapterObserver.observe(this@MessageListActivity) { selectable ->

                if (selectable) {
                    // Only MessageEnvelopeItem entries count toward the flags; filterIsInstance
                    // drops any other selected item types.
                    listFragment?.adapter?.let { adapter ->
                        val items = adapter.getSelectedItems()
                        updateBottomMenu(allowOptionsHelper.getActionFlags(items.filterIsInstance<MessageEnvelopeItem>()))
                    }

                    // switch to edit mode
                    binding.apply {
                        // Locked closed so an edge swipe cannot open the drawer while items are
                        // being selected. It is unlocked again on exit.
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                        bottomMenuBar?.show()
                        incTitleBar.root.animate().alpha(0f).start()
                        // Any active filter label is kept as the select-mode bar appears.
                        titleBarSelectMode.animate().alpha(1f).start()
                    }
                    animateNewMailButton(false)
                } else {
                    // exit edit mode
                    binding.apply {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                        drawerLayout.isEnabled = true
                        bottomMenuBar?.hide()
                        incTitleBar.root.animate().alpha(1f).start()
                        // The selection is cleared only after the select-mode bar has finished
                        // fading out.
                        titleBarSelectMode.animate().alpha(0f).withEndAction {
                            listFragment?.adapter?.clearSelection()
                        }.start()
                    }
                    animateNewMailButton(true)
                }
            }

            // notify selected items count change
            itemSelectionObserver.observe(this@MessageListActivity, IntegerObserver(this@MessageListActivity, this))
        }
    }

    /**
     * Hides the compose button by sliding it below the screen edge by its height plus its bottom
     * margin plus 20 px. For example, a height of 168 and a margin of 48 give 236 px. Showing it
     * returns the translation to 0.
     */
    private fun animateNewMailButton(shouldShow: Boolean) {
        if (shouldShow) {
            binding.btnNewMail.animate().translationY(0f).start()
        } else {
            // A non-margin layout params type counts as a margin of 0.
            val bottomMargin = (binding.btnNewMail.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            val dYDown = binding.btnNewMail.height.toFloat() + bottomMargin + 20

            binding.btnNewMail
                .animate()
                .translationY(dYDown)
                .start()
        }
    }

    /**
     * switches refresh state
     *
     * @param index stands for the action to switch:
     * - 0:finish loading more as failed
     * - 1:finish loading more as succeeded
     * - 2:finish refreshing with no more data
     * 0 and 1 also reset the no-more-data state.
     */
    internal fun setRefreshState(index: Int) {
        // Returns silently until the fragment's binding exists. Index values other than 0, 1 or 2
        // do nothing.
        val refreshLayout = listFragment?.binding?.refreshLayout ?: return
        when (index) {
            0 -> {
                refreshLayout.apply {
                    finishLoadMore(false)
                    setNoMoreData(false)
                }
            }
            1 -> {
                refreshLayout.apply {
                    finishLoadMore(true)
                    setNoMoreData(false)
                }
            }
            2 -> {
                refreshLayout.finishRefreshWithNoMoreData()
            }
        }
    }

    /**
     * No-op while the fragment or its binding is absent.
     */
    internal fun finishRefresh(success: Boolean) {
        val refreshLayout = listFragment?.binding?.refreshLayout ?: return
        refreshLayout.finishRefresh(success)
    }

    /**
     * A back press while in select mode only leaves select mode. Otherwise it falls through to the
     * default handling.
     */
    override fun onBackPressed() {
        listFragment?.adapter?.let { adapter ->
            if (adapter.selectable) {
                adapter.selectable = false
                return
            }
        }

        super.onBackPressed()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateBottomMenu(flags: Int) {
        val bottomBar = bottomMenuBar ?: return
        val condition = currentAction as? MessageListCondition
        // A Folder condition always counts as having messages. Other conditions need a non-empty
        // selection, and non-condition actions such as the local lists give false.
        val hasMessages = if (condition != null) {
            if (condition is MessageListCondition.Folder) {
                true
            } else {
                val list = listFragment?.adapter?.getSelectedItems()
                list != null && list.isNotEmpty()
            }
        } else false

        val canMarkStar = currentAction is MessageListCondition

        val flagOperationRead = (flags and 0x1) > 0
        val flagOperationUnread = (flags and 0x2) > 0
        val flagOperationStarAdd = (flags and 0x4) > 0
        val flagOperationStarDelete = (flags and 0x8) > 0
        val flagOperationDraftCancel = (flags and 0x20) > 0
        val flagOperationDraftDelete = (flags and 0x10) > 0

        bottomBar.data.forEach {
            when (it.key) {
                "1" -> it.enabled = currentAction != null && currentAction !is LeftMenuActionLocalDraft && currentAction !is LeftMenuActionLocalSending
                "2" -> {
                    // With the read bit clear, the item shows the unread icon and text. For
                    // example, flags 0x2 give "mark as unread", enabled.
                    it.iconRes = if (flagOperationRead) R.drawable.ic_options_mark_read else R.drawable.ic_options_mark_unread
                    it.textRes = if (flagOperationRead) R.string.action_mark_as_read else R.string.action_mark_as_unread
                    it.enabled = flagOperationRead || flagOperationUnread
                }
                "3" -> {
                    it.textRes = if (flagOperationStarAdd) R.string.action_mark_as_star else R.string.action_cancel_star
                    // Boolean `or` evaluates both sides but gives the same result as `||`.
                    it.enabled = (flagOperationStarAdd or flagOperationStarDelete) && canMarkStar
                }
                "4" -> {
                    it.enabled = (flags and 0x40) > 0 && hasMessages
                }
                "5" -> {
                    // Either draft bit enables delete, and only when hasMessages holds.
                    it.enabled = (flagOperationDraftCancel || flagOperationDraftDelete) && hasMessages
                }
            }
        }

        // Items change in place, so the whole adapter is redrawn.
        bottomMenuBar?.adapter?.notifyDataSetChanged()
    }

    /**
     * Single handler for every view wired through clickProxy. It tells the views apart by
     * identity, and only the first matching branch runs.
     */
    override fun onClick(v: View) {
        // if "drawer" layout is opening, close it.
        // if "drawer" layout is closed, open it.
        if (v == binding.incTitleBar.firstButton) {
            binding.drawerLayout.apply {
                if (isDrawerOpen(GravityCompat.START)) closeDrawer(GravityCompat.START) else openDrawer(
                    GravityCompat.START
                )
            }
        }
        // toggle select mode
        else if (v == binding.incTitleBar.secondButton) {
            listFragment?.adapter?.apply {
                // Flipping selectable fires the adapter observer set in onMessageListReady, which
                // swaps the title bars and the bottom menu.
                selectable = !selectable
            }
        }
        // open scan window
        else if (v == binding.incTitleBar.thirdButton) {
            startActivitySafely(Intent(this@MessageListActivity, ScanActivity::class.java), null)
        }
        // open message search activity
        else if (v == searchBarBinding?.incSearchBar?.tvHint) {
            // Search opens only for a MessageListCondition. The condition travels as the
            // "listCondition" extra, and the header animates as the shared element named
            // "search_bar".
            val condition = currentAction as? MessageListCondition
            if (condition != null) {
                startActivity(
                    Intent(this, MessageSearchActivity::class.java).putExtra(
                        "listCondition",
                        condition
                    ),
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this, v, "search_bar"
                    ).toBundle()
                )
            }
        }
        // show filters
        else if (v == searchBarBinding?.tvFilter) {
            val tv = searchBarBinding?.tvFilter ?: return
            // The default label means no filter is active, so a tap opens the filter popup. Any
            // other text means a filter is showing, and a tap clears it through the branch below.
            if (tv.text == getString(R.string.list_action_filters)) {
                val condition = currentAction as? MessageListCondition ?: return
                val swipeButtons = conditionHelper.getSwipeButtons(this, condition)

                if (filterPopWindow == null) filterPopWindow = MessageFilterPopWindow(this)
                filterPopWindow?.apply {
                    // The starred list leaves out the star filter, the "drafts" folder offers only
                    // the attachment filter, and every other condition gets unread, attachment and
                    // star.
                    when {
                        condition is MessageListCondition.AllStar -> {
                            filterItems = mutableListOf(
                                MessageFilterPopWindow.FilterItem(
                                    R.drawable.ic_options_mark_unread,
                                    getString(R.string.filter_unread)
                                ),
                                MessageFilterPopWindow.FilterItem(
                                    R.drawable.ic_attach,
                                    getString(R.string.filter_att)
                                )
                            )
                            adapter?.notifyDataSetChanged()
                        }
                        condition is MessageListCondition.Folder && condition.folderName == "drafts" -> {
                            filterItems = mutableListOf(
                                MessageFilterPopWindow.FilterItem(
                                    R.drawable.ic_attach,
                                    getString(R.string.filter_att)
                                )
                            )
                            adapter?.notifyDataSetChanged()
                        }
                        else -> {
                            filterItems = mutableListOf(
                                MessageFilterPopWindow.FilterItem(
                                    R.drawable.ic_options_mark_unread,
                                    getString(R.string.filter_unread)
                                ),
                                MessageFilterPopWindow.FilterItem(
                                    R.drawable.ic_attach,
                                    getString(R.string.filter_att)
                                ),
                                MessageFilterPopWindow.FilterItem(
                                    R.drawable.ic_star,
                                    getString(R.string.filter_star)
                                )
                            )
                            adapter?.notifyDataSetChanged()
                        }
                    }

                    // The handler gets the condition and swipe buttons computed before the popup
                    // opened.
                    onFilterSelected = FilterItemSelectedHandler(this@MessageListActivity, condition, swipeButtons, this)

                    // Drops down below the filter label, moved 8 dp right and 10 dp up.
                    showAsDropDown(
                        tv,
                        DisplayUtils.DimensionHelper.dpToPx(this@MessageListActivity, 8f),
                        -DisplayUtils.DimensionHelper.dpToPx(this@MessageListActivity, 10f)
                    )
                }

            } else {
                // close filter
                val condition = currentAction as? MessageListCondition ?: return
                // The label is reset before the list switches, so the next tap on it opens the
                // popup again.
                resetSearchBar()

                when (condition) {
                    is MessageListCondition.AllInbox -> {
                        // Returns to the plain INBOX selection only when another selection is
                        // active.
                        if (condition.selection != MessageSelection.INBOX) {
                            val swipeButtons = conditionHelper.getSwipeButtons(this, condition)
                            setCondition(MessageListCondition.AllInbox(MessageSelection.INBOX), swipeButtons)
                        }
                    }
                    is MessageListCondition.Folder -> {
                        val flagFilter = condition.selection.flagFilter
                        // Clears only the flag filter. copy keeps the rest of the folder's
                        // selection.
                        if (flagFilter.flags != null || flagFilter.noFlags != null) {
                            val swipeButtons = conditionHelper.getSwipeButtons(this, condition)
                            setCondition(condition.withSelection(condition.selection.copy(flagFilter = FlagFilter.EMPTY)), swipeButtons)
                        }
                    }
                    is MessageListCondition.AllStar -> {
                        // Returns to the FLAGGED selection only when another one is active.
                        val selection = MessageSelection.FLAGGED
                        if (condition.selection != selection) {
                            val swipeButtons = conditionHelper.getSwipeButtons(this, condition)
                            setCondition(MessageListCondition.AllStar(selection), swipeButtons)
                        }
                    }
                    is MessageListCondition.Contact -> {
                    }
                }
            }
        }
        // select all items
        else if (v == binding.titleBarSelectMode.btnStart) {
            // After selectAll, the bottom menu flags are rebuilt from the new selection.
            listFragment?.adapter?.let { adapter ->
                adapter.selectAll()

                // update state for bottom menu
                val items = adapter.getSelectedItems()
                updateBottomMenu(allowOptionsHelper.getActionFlags(items.filterIsInstance<MessageEnvelopeItem>()))
            }
        }
        // close select mode
        else if (v == binding.titleBarSelectMode.btnEnd) {
            listFragment?.adapter?.apply {
                if (selectable) selectable = false
            }
        }
        // compose a new mail
        else if (v == binding.btnNewMail) {
            // Taken from this activity's ViewModelProvider, the same activity-scoped store that
            // backs composeViewModel. The launch runs in lifecycleScope and is cancelled when the
            // activity is destroyed.
            val vm = ViewModelProvider(this).get(MessageComposeViewModel::class.java)
            lifecycleScope.launch { skipToCompose(vm) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)

        super.onCreate(savedInstanceState)

        setupViewGroups(
            arrayOf(
                binding.incTitleBar.root,
                binding.titleBarSelectMode,
            ),
            arrayOf(
                binding.clMessageListMain,
            )
        )
        setContentView(binding.root)

        binding.apply {
            // Despite its name, this toggles only the second (select) button.
            val setThreeButtonsVisible = { visible: Boolean ->
                incTitleBar.secondButton.setVisibleOrGone(visible)
            }

            incTitleBar.firstButton.apply {
                visibility = View.VISIBLE
                setIconResource(R.drawable.ic_title_bar_menu)
                setOnClickListener(clickProxy)
            }

            incTitleBar.secondButton.also {
                it.visibility = View.VISIBLE
                it.setIconResource(R.drawable.ic_long_press_select)
                it.setOnClickListener(clickProxy)
            }

            incTitleBar.thirdButton.also {
                it.visibility = View.VISIBLE
                it.setIconResource(R.drawable.ic_menu_scan)
                it.setOnClickListener(clickProxy)
            }
            // currentAction is still null in onCreate, so the select button made visible above is
            // hidden again until switchLeftMenuAction shows it.
            setThreeButtonsVisible(currentAction is MessageListCondition)

            titleBarSelectMode.btnStart.setOnClickListener(clickProxy)
            titleBarSelectMode.btnEnd.setOnClickListener(clickProxy)

            btnNewMail.setOnClickListener(clickProxy)
        }

        // the display size is cached after the first lookup
        var size = DisplayUtils.size
        // DisplayUtils.size is shared, so the window size is looked up only when nothing is
        // stored yet.
        if (size == null) {
            // Measured once from the default display and cached in DisplayUtils.size for later
            // lookups.
            val point = Point()
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
            size = Size(point.x, point.y)
            DisplayUtils.size = size
        }
        // Set the navigation drawer width.
        val width = size.width / 5 * 4
        binding.listNav.layoutParams = DrawerLayout.LayoutParams(
            width,
            DrawerLayout.LayoutParams.MATCH_PARENT,
            GravityCompat.START
        )
        mainNavFragment =
            supportFragmentManager.findFragmentById(R.id.list_nav) as? MainNavFragment
        // syncState runs before the toggle is registered as a drawer listener. From then on the
        // toggle receives the open and slide events that drive pendingAction.
        drawerToggle = DrawerToggle().also {
            it.syncState()
            binding.drawerLayout.addDrawerListener(it)
        }

        bottomMenuBar = BottomMenuBar.BottomMenuBarAttacher.attach(this, resources.getDimension(R.dimen.dp_2))
        val menuClickHandler = BottomMenuClickHandler(this)
        // The chosen item is handled first, and select mode is left only after that.
        bottomMenuBar?.clickListener = { item ->
            // The selected mails are acted on. Select mode is then left.
            menuClickHandler(item)
            listFragment?.adapter?.selectable = false
        }
        updateBottomMenuItems()

        listFragment =
            supportFragmentManager.findFragmentById(R.id.list_fragment) as? MessageListFragment

        // Push messages are opened only after handlePrivacyDialog resumes. If the dialog's
        // agreement never resumes the continuation, the push step does not run.
        lifecycleScope.launch {
            handlePrivacyDialog()
            PushManager.openLaunchPushMsg(this@MessageListActivity)
        }

    }

    /**
     * Shows the privacy dialog if the privacy protocol has not been accepted yet.
     */
    private suspend fun handlePrivacyDialog(): Boolean = suspendCancellableCoroutine { cont ->
        if (!PreferenceManager.isPrivacyProtocolAccepted()) {
            // The continuation is handed to the dialog's agreement action and is not resumed here.
            val dialogHelper = PrivacyDialogHelper()
            dialogHelper.onAgreed = PrivacyDialogResumeAction(cont)
            dialogHelper.showPrivacyProtocolDialog(this@MessageListActivity, false)
        } else if (cont.isActive) {
            // When the protocol is already accepted, it resumes with true at once. The isActive
            // check avoids resuming a cancelled continuation.
            cont.resume(true)
        }
    }

    /**
     * Without a MessageListCondition, nothing is synced, so the refresh spinner is stopped right
     * away.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        val handled = requestSyncMailList()
        if (!handled) {
            finishRefresh(true)
        }
    }

    /**
     * Open a mail list with the specified condition.
     *
     * @param leftMenuAction The menu left that was selected.
     * @param swipeButtons The data to be attached to [MessageAdapter].
     */
    override fun openMessageList(leftMenuAction: LeftMenuAction, swipeButtons: ArrayList<SwipeLayout.SwipeBtn>) {

        // The load-more state reset is posted 50 ms ahead of the list switch, so it always runs
        // first on the main thread.
        binding.drawerLayout.postDelayed({
            setRefreshState(0)
        }, 50)

        binding.drawerLayout.postDelayed({
            switchLeftMenuAction(leftMenuAction, swipeButtons)
        }, 300L)
    }

    /**
     * Shows the list of the given left menu action and updates the title bar,
     * the bottom menu and the refresh layout for it.
     */
    internal fun switchLeftMenuAction(action: LeftMenuAction, swipeButtons: List<SwipeLayout.SwipeBtn>) {
        // Selecting the action already shown changes nothing.
        if (currentAction == action) return

        // The search header appears only for mail-list conditions, not for the local draft or
        // sending lists.
        searchBarBinding?.root?.setVisibleOrGone(action is MessageListCondition)
        finishRefresh(true)
        setRefreshState(1)
        resetSearchBar()
        // Stored before updateBottomMenuItems and the button update below, because both read
        // currentAction.
        currentAction = action
        updateBottomMenuItems()

        binding.incTitleBar.secondButton.setVisibleOrGone(currentAction is MessageListCondition)

        if (action is MessageListCondition.Folder) {
            // Choosing a folder also makes that folder's email the current account in the
            // repository.
            MailCore.accountRepo.setCurrentEmail(action.email)
        }

        binding.incTitleBar.subtitleText.text = when (action) {
            is LeftMenuActionLocalDraft -> getString(R.string.title_local_draft)
            is LeftMenuActionLocalSending -> getString(R.string.title_local_sending)
            is MessageListCondition.AllInbox -> ""
            is MessageListCondition.AllStar -> getString(R.string.title_all_star)
            is MessageListCondition.Folder -> action.folderName
            is MessageListCondition.Contact -> ""
            else -> ""
        }

        listFragment?.adapter?.swipeEnabled = action is MessageListCondition

        loadList(action, swipeButtons)

        val current = currentAction
        val fragment = listFragment
        val adapter = fragment?.adapter
        // Refresh and load-more are enabled only for a condition that is not AllStar, and only
        // outside select mode. For example, a Folder gives true, while AllStar or a local draft
        // list gives false.
        val enableRefresh = current != null && adapter != null && current is MessageListCondition &&
            current !is MessageListCondition.AllStar && !adapter.selectable
        fragment?.binding?.refreshLayout?.apply {
            if (!enableRefresh) {
                // Running refresh or load-more animations are finished before the layout disables
                // them.
                if (state == RefreshState.Refreshing) finishRefresh(true)
                if (state == RefreshState.Loading) finishLoadMore(true)
            }
            setEnableRefresh(enableRefresh)
            setEnableLoadMore(enableRefresh)
        }

        // Called after setEnableRefresh because autoSyncIfNeeded checks isEnableRefresh.
        autoSyncIfNeeded()
    }

    /**
     * Holds the one list collection that is active at a time.
     */
    private var listJob: Job? = null

    /**
     * 加载邮件列表.
     *
     * @param leftMenuAction Can be [MessageListCondition], [LeftMenuActionLocalDraft]
     * or [LeftMenuActionLocalSending]; other actions load nothing.
     */
    private fun loadList(leftMenuAction: LeftMenuAction?, swipeButtons: List<SwipeLayout.SwipeBtn>) {
        // The old collector is cancelled first, so two flows never write into the list together.
        listJob?.let {
            if (!it.isCancelled) it.cancel()
        }

        if (leftMenuAction is MessageListCondition) {
            // flowOn moves the upstream work to Dispatchers.Default, and conflate hands the
            // collector only the latest list when updates come faster than it consumes them.
            // launchWhenCreated pauses collection whenever the lifecycle is below CREATED.
            listJob = lifecycleScope.launchWhenCreated {
                messageViewModel.messageListFlow(leftMenuAction, swipeButtons)
                    .flowOn(Dispatchers.Default)
                    .conflate()
                    .collect(MessagesCollector(this@MessageListActivity))
            }
        } else if (leftMenuAction is LeftMenuActionLocalDraft) {
            listJob = lifecycleScope.launchWhenCreated {
                // 0 is passed for the local-draft action and 1 for local sending; each result goes
                // to its own collector.
                composeViewModel.draftEnvelopFlow(0, swipeButtons).collect(ComposeDraftsCollector(this@MessageListActivity))
            }
        } else if (leftMenuAction is LeftMenuActionLocalSending) {
            listJob = lifecycleScope.launchWhenCreated {
                composeViewModel.draftEnvelopFlow(1, swipeButtons).collect(ComposeItemsCollector(this@MessageListActivity))
            }
        }
    }

    /**
     * Update the title when long clicked the mail list item is actived.
     *
     * @param count represents how many items are checked.
     */
    internal fun updateSelectMode(count: Int, notifyTabChange: Boolean) {
        // Without an adapter, nothing is updated.
        val adapter = listFragment?.adapter ?: return

        binding.titleBarSelectMode.tvTitle.text = if (count > 0) getString(
            R.string.message_selected_count,
            count
        ) else getString(R.string.message_select_mode_title)
        // Shows "cancel select all" only when the count is non-zero and notifyTabChange is true.
        // Otherwise it shows "select all".
        binding.titleBarSelectMode.btnStart.text =
            getString(if (count != 0 && notifyTabChange) R.string.action_cancel_select_all else R.string.action_select_all)

        // The bottom menu flags are recomputed only while select mode is on.
        if (adapter.selectable) {
            val items = adapter.getSelectedItems()
            updateBottomMenu(allowOptionsHelper.getActionFlags(items.filterIsInstance<MessageEnvelopeItem>()))
        }
    }

    /**
     * 同步邮件列表.
     *
     * @return 返回 true 表示此处已处理 RefreshLayout 的状态，外界无需再处理.
     */
    private fun requestSyncMailList(): Boolean {
        // Syncs only for a MessageListCondition and returns true. The collector then owns the
        // refresh layout's state. A false return leaves finishing the refresh to the caller, as in
        // onRefresh.
        val condition = currentAction as? MessageListCondition
        if (condition != null) {
            // launchWhenStarted pauses the sync collection while the activity is below STARTED.
            lifecycleScope.launchWhenStarted {
                messageViewModel.syncMailList(condition).collect(SyncStateCollector(this@MessageListActivity))
            }
            return true
        }
        return false
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // load more messages
        val condition = currentAction as? MessageListCondition
        // Local lists have nothing more to load, so load-more is finished as a success with the
        // no-more-data state cleared.
        if (condition == null) {
            setRefreshState(1)
        } else {
            lifecycleScope.launchWhenStarted {
                requestLoadMore(condition)
            }
        }
    }

    /**
     * Syncs only when an action is set, the refresh layout exists, the activity is resumed and
     * refresh is enabled. AllStar, select mode and the local lists therefore never auto-sync.
     */
    private fun autoSyncIfNeeded() {
        val actionValid = currentAction != null
        val refreshLayout = listFragment?.binding?.refreshLayout
        if (actionValid && refreshLayout != null && resumed && refreshLayout.isEnableRefresh) {
            requestSyncMailList()
        }
    }

    /**
     * The "drafts" folder gets only the delete item, key "5". Every other action gets keys "1" to
     * "5", and updateBottomMenu later sets their enabled state and labels.
     */
    private fun updateBottomMenuItems() {
        val bar = bottomMenuBar ?: return
        val action = currentAction ?: return

        // drafts
        if (action is MessageListCondition.Folder && action.folderName == "drafts") {
            bar.setData(
                listOf(
                    BottomMenuBar.MenuItem(
                        "5",
                        R.drawable.ic_delete,
                        R.string.action_delete
                    )
                )
            )
        }
        // inbox or others
        else {
            bar.setData(
                listOf(
                    BottomMenuBar.MenuItem(
                        "1",
                        R.drawable.ic_options_mark_read,
                        R.string.action_mark
                    ),
                    BottomMenuBar.MenuItem(
                        "2",
                        R.drawable.ic_options_mark_read,
                        R.string.action_mark_as_read
                    ),
                    BottomMenuBar.MenuItem(
                        "3",
                        R.drawable.ic_star,
                        R.string.action_mark_as_star
                    ),
                    BottomMenuBar.MenuItem(
                        "4",
                        R.drawable.ic_move_to,
                        R.string.action_move_to
                    ),
                    BottomMenuBar.MenuItem(
                        "5",
                        R.drawable.ic_delete,
                        R.string.action_delete
                    )
                )
            )
        }
    }

    private fun resetSearchBar() {
        val searchBar = searchBarBinding ?: return
        val tv = searchBar.tvFilter

        // Restores the exact label that onClick compares against to decide between opening the
        // filter popup and clearing the filter.
        tv.setText(R.string.list_action_filters)
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv, R.drawable.ic_sort_unfold, 0, 0, 0)

        // The text and the drawable share the theme's primary text color, so both look the same
        // after reset.
        val color = getAttrColorStateList(android.R.attr.textColorPrimary)
        TextViewCompat.setCompoundDrawableTintList(
            tv,
            color
        )
        tv.setTextColor(color)
    }
}
