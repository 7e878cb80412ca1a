/*
 * Runs a message search screen: saved search history is read from shared preferences into
 * historyList, shown as a flow-laid-out list whose entries fill the search field when tapped, and
 * written back in onStop joined with "#@#". If the launching intent carries a list condition with
 * a selection, each edit of the search field is parsed into keywords. Those keywords update the
 * result adapter's highlight keyword and switch to a message query filtered by the keywords and by
 * the emails of contacts whose name contains the first keyword. Adapter updates and result rows
 * are applied only once onMessageListReady has stored listFragment; until then the safe calls skip
 * them.
 */
package com.sina.mail.enterprise.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.sina.mail.base.ext.getAttrColor
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.widget.recyclerview.divider.HorizontalDividerItemDecoration
import com.sina.mail.core.MessageFilter
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.contact.ContactViewModel
import com.sina.mail.enterprise.databinding.ActivityMessageSearchBinding
import com.sina.mail.enterprise.databinding.ItemSearchHistoryBinding
import com.sina.mail.enterprise.message.vms.MessageViewModel
import com.sina.mail.enterprise.widget.ClearButtonWatcher
import com.xiaofeng.flowlayoutmanager.Alignment
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.text.Editable
import android.text.TextWatcher
import util.SMKeywords

class MessageSearchActivity : ENTBaseActivity(), MessageListFragment.Callback {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val binding by lazy {
        ActivityMessageSearchBinding.inflate(layoutInflater)
    }

    /**
     * Read from the intent in onCreate; its selection decides whether the live search starts at
     * all, and its subtype chooses which contacts are matched against the first keyword.
     */
    private var listCondition: MessageListCondition? = null

    /**
     * Assigned only in onMessageListReady; while it is null, keyword highlighting and result
     * submission are skipped by the safe calls.
     */
    private var listFragment: MessageListFragment? = null

    /**
     * Reads the activity's historyList directly instead of holding a copy, so whoever changes that
     * list must notify this adapter.
     */
    internal inner class HistoryAdapter(
        private val activity: MessageSearchActivity,
        private val searchEditText: AppCompatEditText
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return activity.historyList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as BaseViewBindingVH<ItemSearchHistoryBinding>
            // getOrNull returns null for an out-of-range position, and that null is bound as the
            // chip's text.
            activity.historyList.getOrNull(position).let { text ->
                val a = vh.binding.root
                a.text = text
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ItemSearchHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return BaseViewBindingVH(binding).apply {
                // tapping a history entry puts it into the search field
                binding.root.setOnClickListener {
                    // The position is read when the click happens, so it follows later moves;
                    // NO_POSITION (-1) yields null from getOrNull and the click does nothing.
                    activity.historyList.getOrNull(bindingAdapterPosition)?.let { text ->
                        searchEditText.setText(text)
                        searchEditText.setSelection(text.length)
                    }
                }
            }
        }
    }

    internal lateinit var historyAdapter: HistoryAdapter

    /**
     * Shared mutable list: filled from preferences in onCreate, emptied by the clean button, and
     * serialized in onStop.
     */
    internal val historyList by lazy { ArrayList<String>() }

    private val messageViewModel: MessageViewModel by viewModels()
    private val contactViewModel: ContactViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Null when the extra is absent, in which case the search pipeline below never starts.
        listCondition = intent.getParcelableExtra<MessageListCondition>("listCondition")


        binding.incSearchBar.cancelText.setOnClickListener {
            finish()
        }

        historyList.clear()
        val historyFromPrefs = ENTApp.getInstance().getSharedPreferences("category", MODE_PRIVATE).getString("maillistHistory", "")
            ?.let {
                if (it.isEmpty())
                    return@let ArrayList<String>()

                // Entries are stored as one string joined by "#@#"; for example "a#@#b#@#" splits
                // into [a, b, ""], and dropLastWhile trims it to [a, b]. An empty stored string
                // gives an empty list.
                ArrayList(it.split("#@#").dropLastWhile { part -> part.isEmpty() })
            }
        historyList.addAll(historyFromPrefs ?: ArrayList())


        val searchEditText = binding.incSearchBar.incSearchKeywords.etSearchKeywords
        val clearButton = binding.incSearchBar.incSearchKeywords.btnSearchClear
        ClearButtonWatcher(searchEditText, clearButton).setup()


        with(binding.containerKeywordsHistory.rvSearchKeywordsHistory) {
            setHasFixedSize(true)
            // Lays the history entries out left-aligned and wraps them onto new rows as needed.
            layoutManager = FlowLayoutManager().apply {
                setAlignment(Alignment.LEFT)
                isAutoMeasureEnabled = true
            }
            historyAdapter = HistoryAdapter(this@MessageSearchActivity, searchEditText)
            adapter = historyAdapter
        }



        // search
        searchEditText.setOnEditorActionListener(SearchEditorActionListener(this@MessageSearchActivity, historyAdapter))




        with(binding.containerKeywordsHistory.btnSearchCleanKeywordsHistory) {
            setOnClickListener {
                historyList.clear()
                // A full refresh is needed because the adapter reads historyList directly and has
                // no item-level record of what was removed.
                historyAdapter.notifyDataSetChanged()
            }
        }



        // set visibility
        with(binding.containerKeywordsHistory.root) {
            // Visibility is also recomputed on every search result, based on whether the field is
            // empty.
            setVisibleOrGone(!historyList.isEmpty())
        }

        searchEditText.apply {
            requestFocus()
            postDelayed({
                showKeyboard(this)
            }, 300)
        }


        // The live search only runs when the condition carries a selection, because that selection
        // is the base of every query.
        listCondition?.selection?.let { selection ->

            searchJob?.let {
                // Cancels any earlier search so that only one pipeline listens to the field.
                if (it.isCancelled == false) {
                    it.cancel()
                }
            }

            searchJob = lifecycleScope.launch {
                // Bridges the TextWatcher into a flow: each edit sends the parsed keyword list.
                // distinctUntilChanged drops repeated lists, and conflate keeps only the newest
                // list while the collector is busy.
                val flow = callbackFlow<List<String>> {
                    val watcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            trySendBlocking(SMKeywords.parse(s?.toString() ?: ""))
                        }
                    }
                    searchEditText.addTextChangedListener(watcher)
                    // Runs when the collector is cancelled and removes the watcher, so it does not
                    // outlive the job.
                    awaitClose {
                        searchEditText.removeTextChangedListener(watcher)
                    }
                }.distinctUntilChanged().conflate().onEach { keywords ->
                    listFragment?.adapter?.let { adapter ->
                        val keyword = keywords.firstOrNull().orEmpty()
                        // Only a change of the first keyword redraws rows; for example, typing
                        // "ab" after "a" changes it and triggers one payload update over all
                        // adapter rows.
                        if (adapter.keyword != keyword) {
                            adapter.keyword = keyword
                            adapter.notifyItemRangeChanged(0, adapter.itemCount, adapter.payloadKey)
                        }
                    }
                }.transformLatest { keywords ->
                    if (keywords.all { it.isEmpty() }) {
                        // all() is also true for an empty list, so an empty or blank query clears
                        // the results instead of querying messages.
                        emitAll(flowOf(emptyList()))
                    } else {
                        // Matching uses the case-sensitive String.contains. emailList stays null
                        // when there is no first keyword or when the condition is none of the
                        // three handled types.
                        val name = keywords.firstOrNull()
                        val emailList = name?.let {
                            when (val condition = listCondition) {
                                is MessageListCondition.AllInbox -> contactViewModel.allContacts()
                                is MessageListCondition.AllStar -> contactViewModel.allContacts()
                                is MessageListCondition.Folder -> contactViewModel.accountContacts(condition.email)
                                else -> null
                            }?.mapNotNull { contact ->
                                if (contact.name.contains(name)) contact.email else null
                            }
                        }
                        // transformLatest cancels collection of the previous query whenever new
                        // keywords arrive, so only rows for the newest keywords are emitted.
                        emitAll(
                            messageViewModel.messagesFlow(
                                selection.copy(msgFilter = MessageFilter(keywords, emailList))
                            )
                        )
                    }
                }

                // On each emission the history panel is shown only while the field is empty and
                // history exists.
                flow.collect { rows ->
                    binding.containerKeywordsHistory.root.isVisible = if (searchEditText.text.toString().isEmpty()) historyList.isNotEmpty() else false

                    listFragment?.adapter?.submitList(rows)
                }
            }
        }
    }

    /**
     * Launched in lifecycleScope, so the search coroutine is cancelled when the activity is
     * destroyed.
     */
    private var searchJob: Job? = null

    /**
     * Saves the history on every stop, joined with "#@#" and with no trailing separator, so [a, b]
     * is stored as "a#@#b". An empty list is stored as "", which onCreate reads back as empty.
     * commit() writes synchronously.
     */
    override fun onStop() {
        super.onStop()
        val buffer = StringBuffer("")
        if (historyList.size != 0) {
            buffer.append(historyList.get(0))
            for (i in 1 until historyList.size) {
                buffer.append("#@#")
                buffer.append(historyList[i])
            }
        }
        val editor = ENTApp.getInstance().getSharedPreferences("category", MODE_PRIVATE).edit()
        editor.putString("maillistHistory", buffer.toString())
        editor.commit()
    }

    override fun onMessageListReady(fragment: MessageListFragment) {
        // Returns before listFragment is set when the fragment has no binding, so the search then
        // keeps skipping adapter updates.
        val binding = fragment.binding ?: return

        HorizontalDividerItemDecoration.Builder(this)
            .apply {
                color(getAttrColor(android.R.attr.divider))
                size(1)
            }
            .let {
                fragment.replaceItemDecoration(it.build())
            }

        // Search results cannot be selected, and pull-to-refresh and load-more are turned off
        // because the rows come only from the search flow.
        fragment.adapter.selectable = false

        with(binding.refreshLayout) {
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }

        // Sets the image and text shown when a search returns no rows.
        binding.emptyImage.setImageResource(2131230982)
        binding.emptyText.setText(R.string.mail_empty_search)
        // Stored last, after the fragment has been configured; from here on the pipeline's safe
        // calls reach this fragment's adapter.
        listFragment = fragment
    }

    /**
     * Left empty, so the header passed in is not changed.
     */
    override fun setHeaderView(header: AppBarLayout) {

    }


}
