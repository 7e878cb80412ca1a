/*
 * Lists the mail exchanged between one account and one contact, both read from intent extras, with
 * a radio group that switches between received and sent mail. Each switch calls obListing, which
 * cancels the running collection and starts a new one on the view model's message-list flow for a
 * Contact region. Lists reach the MessageListFragment only after onMessageListReady has stored it,
 * and that callback restarts the listing in the last chosen direction. If either extra is missing,
 * the activity finishes without listing.
 */
package com.sina.mail.enterprise.contact

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.sina.mail.base.ext.getAttrColor
import com.sina.mail.base.widget.recyclerview.divider.HorizontalDividerItemDecoration
import com.sina.mail.core.FlagFilter
import com.sina.mail.core.MessageFilter
import com.sina.mail.core.MessageRegion
import com.sina.mail.core.MessageSelection
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.SwipeButtonFactory
import com.sina.mail.enterprise.databinding.ActivityContactMailsBinding
import com.sina.mail.enterprise.message.MessageListCondition
import com.sina.mail.enterprise.message.MessageListFragment
import com.sina.mail.enterprise.message.vms.MessageViewModel
import com.sina.mail.enterprise.widget.PullToFreshLayout
import android.widget.ImageView
import kotlinx.coroutines.Job

class ContactMailsActivity : ENTBaseActivity(), MessageListFragment.Callback {

    private val binding by lazy {
        ActivityContactMailsBinding.inflate(layoutInflater, null, false)
    }

    /**
     * Null when the extra is absent; onCreate then finishes the activity and obListing returns
     * early.
     */
    private val accountEmail by lazy {
        intent.getStringExtra("accountEmail")
    }

    private val contactEmail by lazy {
        intent.getStringExtra("contactEmail")
    }

    private val viewModel by viewModels<MessageViewModel>()

    private val baseSwipeBtns by lazy {
        SwipeButtonFactory.defaultSwipeButtons(this)
    }

    /**
     * The single active collection of the message flow, replaced on every obListing call.
     */
    private var listingJob: Job? = null

    private var listFragment: MessageListFragment? = null

    override fun setHeaderView(layout: AppBarLayout) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupViewGroups(
            arrayOf<View>(binding.incTitleBar.root),
            arrayOf<View>(binding.root)
        )

        binding.incTitleBar.root.setBackgroundResource(R.drawable.app_header_bg)
        with(binding.incTitleBar) {
            icon.setImageResource(R.drawable.ic_back)
            icon.setOnClickListener {
                finish()
            }
            with(subtitleText) {
                setSingleLine()
                // Middle ellipsis keeps both the start of the address and the suffix after it
                // visible when the title is too long.
                ellipsize = TextUtils.TruncateAt.MIDDLE
                text = "${contactEmail}的邮件"
            }
        }

        with(binding.radioGroupHelper) {
            uncheckedTextAppearance = R.style.TextAppearance_MailList_RadioGroupUnchecked
            checkedTextAppearance = R.style.TextAppearance_MailList_RadioGroupChecked
            // The initial check is made before the listener below is assigned, so it starts no
            // listing; onCreate starts the received listing itself at the end.
            setCheckedId(R.id.receive_radio_button)
            onCheckedChangeListener = {
                when (it) {
                    R.id.receive_radio_button -> obListing(true)
                    R.id.send_radio_button -> obListing(false)
                }
            }
        }

        if (accountEmail == null || contactEmail == null) {
            // finish() only schedules closing, so onCreate still returns normally here, and
            // nothing is listed.
            finish()
        } else obListing(true)
    }

    override fun onMessageListReady(fragment: MessageListFragment) {
        with(fragment) {
            replaceItemDecoration(HorizontalDividerItemDecoration.Builder(this@ContactMailsActivity).apply {
                color(this@ContactMailsActivity.getAttrColor(R.attr.divider))
                size(1)
            }.build())
            adapter.swipeEnabled = false
            with(requireView()) {
                // refresh off, load more by scrolling, no load-more footer while content is short
                findViewById<PullToFreshLayout>(R.id.refreshLayout)?.run {
                    setEnableRefresh(false)
                    setEnableLoadMore(true)
                    setEnableLoadMoreWhenContentNotFull(false)
                }
                findViewById<ImageView>(R.id.ivMessageListEmptyIndicator)?.setImageResource(R.drawable.ic_placeholder_contact_mail)
            }
        }
        // Until this is set, results from the listing flow are dropped because listFragment is
        // null: the listing restarts so its first list reaches the fragment.
        listFragment = fragment
        obListing(received)
    }

    /**
     * The last requested direction, true for received; onMessageListReady reads it to restart the
     * same listing.
     */
    private var received = true

    private fun obListing(received: Boolean) {
        val accountEmail = this.accountEmail ?: return
        val contactEmail = this.contactEmail ?: return
        this.received = received

        // Cancelling first stops lists for the previous direction from reaching the adapter after
        // a switch.
        listingJob?.takeIf { !it.isCancelled }?.cancel()
        // launchWhenCreated suspends the block while the lifecycle is below CREATED, and
        // lifecycleScope cancels it when the activity is destroyed.
        listingJob = lifecycleScope.launchWhenCreated {
            val conditions = MessageSelection(
                MessageRegion.Contact(accountEmail, contactEmail, received),
                FlagFilter.EMPTY,
                MessageFilter.EMPTY
            )

            // Each emitted list replaces the fragment adapter's contents through submitList, and
            // emissions are skipped while listFragment is null.
            viewModel.messageListFlow(MessageListCondition.Contact(conditions), baseSwipeBtns)
                .collect { res ->
                    listFragment?.adapter?.submitList(res)
                }
        }
    }
}
