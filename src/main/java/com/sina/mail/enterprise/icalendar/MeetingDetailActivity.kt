/*
 * Shows a meeting invitation attached to a mail message and lets the user reply to it or forward
 * it to more people. onCreate wires the click listeners and the address-tag input, then collects
 * the message detail flow. Once a loaded message with an iCal part arrives, it renders the title,
 * time, location, organizer, attendees and reply status, and stores the message in messageDetail.
 * The reply and forward clicks read messageDetail, so they return early until that load has
 * finished. The tag layout, its suggestion adapter and the input watcher share addressViewModel,
 * and every tag change re-evaluates the forward button.
 */
package com.sina.mail.enterprise.icalendar

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sina.mail.core.SMAddress
import com.sina.mail.core.SmiCalendarInvite
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.address.AddressViewModel
import com.sina.mail.enterprise.compose.addresstag.AddressTagDelegate
import com.sina.mail.enterprise.compose.addresstag.AddressTagItem
import com.sina.mail.enterprise.compose.addresstag.AddressTagLayout
import com.sina.mail.enterprise.contact.ContactListActivity
import com.sina.mail.enterprise.contact.ContactViewModel
import com.sina.mail.enterprise.databinding.ActivityMeetingDetailBinding
import com.sina.mail.enterprise.message.MessageLoadKey
import com.sina.mail.enterprise.message.detailv.MeetingDetailRenderer
import com.sina.mail.enterprise.message.vms.MessageViewModel
import com.umeng.analytics.MobclickAgent
import app.message.MessageDetailModel
import common.isValidEmail

class MeetingDetailActivity : ENTBaseActivity(),
    AddressTagDelegate {
    private val messageViewModel: MessageViewModel by viewModels()
    private val iCalendarViewModel: ICalendarViewModel by viewModels()
    private val addressViewModel: AddressViewModel by viewModels()
    private val contactViewModel: ContactViewModel by viewModels()

    /**
     * Both extras are read on first access. onCreate closes the screen when either one is null or
     * empty, so later code can treat them as present.
     */
    private val accountEmail by lazy { intent.getStringExtra("account_email") }
    private val messageUuid by lazy { intent.getStringExtra("k_message_uuid") }

    private val binding: ActivityMeetingDetailBinding by lazy {
        ActivityMeetingDetailBinding.inflate(layoutInflater)
    }

    private lateinit var attendeeAdapter: AttendeeListAdapter
    private var addressTagLayout: AddressTagLayout? = null
    private var addressInputWatcher: AddressInputWatcher? = null

    /**
     * Set only after the detail flow delivers an AllReady state whose message has an iCal part.
     * Until then the reply and forward branches of onClick return without doing anything.
     */
    private var messageDetail: MessageDetailModel? = null

    /**
     * Created with the activity so that onCreate can attach its item-click callback before the
     * input watcher starts feeding it suggestions.
     */
    private val suggestionAdapter = MeetingAddressSuggestionAdapter()

    private val meetingDetailShowHelper by lazy { MeetingDetailRenderer }
    /**
     * Each status view is looked up by id on first use through requireViewById, which throws if
     * the id is not in the inflated layout.
     */
    private val meetingStatusAskAccept by lazy { requireViewById<TextView>(R.id.meeting_status_ask_accept) }
    private val meetingStatusAskTentative by lazy { requireViewById<TextView>(R.id.meeting_status_ask_tentative) }
    private val meetingStatusAskDecline by lazy { requireViewById<TextView>(R.id.meeting_status_ask_decline) }

    companion object {
        /**
         * 收集当前会议所有参与者Mail地址
         *
         * 完整的参会人是组织者和[SmiCalendarInvite]参会人的Mailbox的合集
         */
        fun collectAddresses(invite: SmiCalendarInvite): ArrayList<String> {
            // The organizer comes first, then each attendee's email in order, with no
            // de-duplication. For example, organizer a@x with attendees [b@x, a@x] yields [a@x,
            // b@x, a@x].
            val ret = arrayListOf<String>()
            val e = invite.data
            ret.add(e.organizerEmail)

            ret.addAll(e.attendees.map { it.email })
            return ret
        }
    }

    private fun updateForwardButton() {
        // Forward is enabled when at least one tag's email passes isValidEmail. A null layout or
        // an empty tag list gives null here and so disables the button.
        val mailAddresses = addressTagLayout?.getAllGdAddress()?.firstOrNull { it.email.isValidEmail() }

        val clickable = mailAddresses != null

        // Only clickability and text colour change; the button stays visible in both states, blue
        // when enabled and grey otherwise.
        binding.meetingDetailAskForward.isClickable = clickable
        binding.meetingDetailAskForward.setTextColor(
                ContextCompat.getColor(
                        this, if (clickable) R.color.sysMainBlue else R.color.sysGaryF
                )
        )
    }

    override fun onAddressesChanged(list: List<SMAddress>, layout: AddressTagLayout) {
        updateForwardButton()
    }

    override fun onAddressesRemoved(list: List<SMAddress>, layout: AddressTagLayout) {
        updateForwardButton()
    }

    override fun onInvalidAddressClicked(address: SMAddress, item: AddressTagItem, layout: AddressTagLayout) {
        // do nothing
    }

    /**
     * Hands the tag layout the address list held by addressViewModel, the same view model the
     * input watcher is built with.
     */
    override fun getAddressList(): List<SMAddress> {
        return addressViewModel.addresses
    }

    /**
     * Showing starts the bottom slide-in animation, and only when it ends does it open the
     * keyboard and focus the tag input. Hiding with animation closes the keyboard first and
     * removes the panel after 200 ms. Hiding without animation leaves the keyboard alone and
     * removes the panel with zero delay.
     */
    private fun toggleInputPanel(show: Boolean, animation: Boolean) {
        if (show) {
            val inputPanelAnimation =
                    AnimationUtils.loadAnimation(this, R.anim.bottom_show)
            binding.meetingDetailInputPanel.startAnimation(inputPanelAnimation)
            binding.meetingDetailInputPanel.visibility = View.VISIBLE
            inputPanelAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(anim: Animation?) {
                }

                override fun onAnimationEnd(anim: Animation?) {
                    insetsController.show(WindowInsetsCompat.Type.ime())
                    binding.addressTagLayout.focusInput()
                }

                override fun onAnimationRepeat(anim: Animation?) {
                }

            })
        } else {
            val delay = when (animation) {
                true -> 200L
                false -> 0L
            }
            if (animation) insetsController.hide(WindowInsetsCompat.Type.ime())
            // The change is posted to the main looper even when the delay is zero, so GONE takes
            // effect after the current message has been handled rather than immediately.
            Handler(Looper.getMainLooper()).postDelayed({ binding.meetingDetailInputPanel.visibility = View.GONE }, delay)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // 1003 is the request code that the tagLayoutContact branch of onClick passes when it
            // opens the contact picker.
            1003 -> {
                data ?: return  // must check

                val contactUuids: ArrayList<String>? = data.getStringArrayListExtra("contactUuids")
                if (contactUuids.isNullOrEmpty()) return  // must check

                val tagView = addressTagLayout ?: return

                for (uuid in contactUuids) {
                    // Each returned uuid is resolved through ContactViewModel.findContact and
                    // added as a tag, in the order the picker returned them.
                    tagView.addAddress(ContactViewModel.findContact(uuid))
                }

                updateForwardButton()

                // Clears any partly typed text once the picked contacts have become tags, matching
                // what a suggestion click does.
                tagView.editText.setText(null)
            }
        }
    }

    /**
     * While the input panel is open, back only closes it; a second press then leaves the screen.
     */
    override fun onBackPressed() {
        if (binding.meetingDetailInputPanel.visibility == View.VISIBLE) {
            toggleInputPanel(false, true)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The three reply branches differ only in the participation status sent with the invite uuid:
     * ACCEPTED, TENTATIVE or DECLINED.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.meeting_status_ask_accept -> {
                val meetingItem = messageDetail?.iCal ?: return

                // The progress dialog is shown before the suspending replyMeeting call. Its
                // success flag then goes to showProgressWithDefaults, and on failure the exception
                // message is shown as a toast.
                lifecycleScope.launchWhenCreated {
                    showProgressDialog(false)
                    val result = iCalendarViewModel.replyMeeting(meetingItem.uuid, "ACCEPTED")
                    showProgressWithDefaults(result = result.isSuccess)
                    if (result.isFailure) {
                        showToast(result.exceptionOrNull()?.message)
                    }
                }
            }
            R.id.meeting_status_ask_tentative -> {
                val meetingItem = messageDetail?.iCal ?: return

                lifecycleScope.launchWhenCreated {
                    showProgressDialog(false)
                    val result = iCalendarViewModel.replyMeeting(meetingItem.uuid, "TENTATIVE")
                    showProgressWithDefaults(result = result.isSuccess)
                    if (result.isFailure) {
                        showToast(result.exceptionOrNull()?.message)
                    }
                }
            }

            R.id.meeting_status_ask_decline -> {
                val meetingItem = messageDetail?.iCal ?: return

                lifecycleScope.launchWhenCreated {
                    showProgressDialog(false)
                    val result = iCalendarViewModel.replyMeeting(meetingItem.uuid, "DECLINED")
                    showProgressWithDefaults(result = result.isSuccess)
                    if (result.isFailure) {
                        showToast(result.exceptionOrNull()?.message)
                    }
                }
            }

            R.id.meeting_detail_ask_forward -> {
                messageDetail?.let { message ->
                    val meetingItem = message.iCal ?: return
                    val inputTagList = addressTagLayout?.getAllGdAddress()?.toList()
                    // A null layout and an empty tag list are both rejected here with a toast
                    // asking the user to add invitees.
                    if (inputTagList.isNullOrEmpty()) {
                        showToast("请添加邀请人")
                        return
                    }
                    // Tags whose email exactly equals the organizer's or any attendee's are
                    // dropped. For example, with attendees [org@x, a@x] and tags [a@x, b@x], only
                    // b@x is forwarded. The comparison is plain string equality, so addresses that
                    // differ only in letter case are treated as different.
                    val systemFilterEmailList = arrayListOf<SMAddress>()
                    val attendeesList = collectAddresses(meetingItem)

                    inputTagList.forEach {
                        var containFlag = false
                        attendeesList.forEach { a ->
                            if (it.email == a) {
                                containFlag = true
                            }
                        }
                        if (!containFlag) {
                            systemFilterEmailList.add(it)
                        }
                    }

                    // The coroutine is only launched here. The tag clearing, panel hiding and
                    // duplicate toast below run right away, not after forwardMeeting finishes. If
                    // every tag was filtered out, forwardMeeting is still called with an empty
                    // list.
                    lifecycleScope.launchWhenCreated {
                        showProgressDialog(false)
                        val result = iCalendarViewModel.forwardMeeting(meetingItem.uuid, systemFilterEmailList)
                        showProgressWithDefaults(result = result.isSuccess)
                        if (result.isFailure) {
                            showToast(result.exceptionOrNull()?.message)
                        }
                    }
                    addressTagLayout?.editText?.setText(null)
                    addressTagLayout?.removeAllTags()

                    toggleInputPanel(false, true)

                    // A size difference means at least one tag was dropped as an existing
                    // participant; with 2 tags and 1 kept, the toast says duplicates were
                    // filtered.
                    if (inputTagList.size != systemFilterEmailList.size) {
                        showToast("系统已自动为您过滤重复人选")
                    }
                }
            }

            // The toolbar's second button toggles the input panel, and the analytics event is
            // logged only when the panel is being opened.
            R.id.secondButton -> {
                if (binding.meetingDetailInputPanel.visibility == View.VISIBLE) {
                    toggleInputPanel(false, true)
                } else {
                    MobclickAgent.onEvent(this, "readmail_meeting_addattendee_btn_click", "读信页_会议邀请_添加参会人btn_点击次数")
                    toggleInputPanel(true, true)
                }
            }

            R.id.tagLayoutContact -> {
                // The pickup extra set to true asks ContactListActivity for a selection, which
                // returns through onActivityResult as contactUuids.
                val intent = Intent(this, ContactListActivity::class.java)
                    .putExtra("pickup", true)
                startActivitySafely(intent, 1003)
            }

            R.id.meetingDetailInputPanelClose -> {
                toggleInputPanel(false, true)
            }


            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        meetingStatusAskAccept.setOnClickListener(this)
        meetingStatusAskTentative.setOnClickListener(this)
        meetingStatusAskDecline.setOnClickListener(this)
        binding.tagLayoutContact.setOnClickListener(this)
        binding.meetingDetailAskForward.setOnClickListener(this)
        binding.meetingDetailInputPanelClose.setOnClickListener(this)

        // The toolbar and root views are registered with the base activity before the title bar is
        // set up with the fixed meeting-detail title.
        setupViewGroups(arrayOf<View>(binding.toolbar.root), arrayOf<View>(binding.root))
        initTitleBar(binding.toolbar, "会议详情")

        binding.toolbar.secondButton.visibility = View.VISIBLE
        binding.toolbar.secondButton.setIconResource(R.drawable.enterprise_ic_meeting_reject_forward)
        binding.toolbar.secondButton.setOnClickListener(clickProxy)

        meetingDetailShowHelper.setIconDrawable(this, binding.meetingDetailTime, R.drawable.sys_ic_ent_icalendar_time_back, R.color.sysIconTint)
        meetingDetailShowHelper.setIconDrawable(this, binding.meetingDetailLocation, R.drawable.sys_ic_ent_icalendar_location_back, R.color.sysIconTint)

        binding.suggestionList.layoutManager = LinearLayoutManager(this)

        val addressTagLayout = binding.addressTagLayout
        this.addressTagLayout = addressTagLayout

        addressTagLayout.setDelegate(this)

        // A suggestion click adds the chosen address as a tag, updates the forward button and
        // clears the typed query.
        val adapter = suggestionAdapter.apply {
            this.onItemClick = {
                addressTagLayout.addAddress(it)
                updateForwardButton()
                addressTagLayout.editText.setText(null)
            }
        }
        binding.suggestionList.adapter = adapter

        // Any watcher already attached is removed before a new one is added, so the edit text
        // never has two watchers feeding the same adapter.
        addressInputWatcher?.let {
            addressTagLayout.editText.removeTextChangedListener(it)
        }
        addressInputWatcher = AddressInputWatcher(addressViewModel, adapter).also {
            addressTagLayout.editText.addTextChangedListener(it)
        }

        // Runs once before any tags exist, so the forward button starts disabled and grey.
        updateForwardButton()

        val accountEmail = accountEmail
        val messageUuid = messageUuid

        // The flow needs both values to build MessageLoadKey.Uuid. Without them the screen shows a
        // parameter error and leaves through onBackPressed, which closes the activity because the
        // input panel is not visible yet.
        if (accountEmail.isNullOrEmpty() || messageUuid.isNullOrEmpty()) {
            showToast(getString(R.string.params_error))
            this.onBackPressed()
            return
        }

        // Every emission is checked, but only AllReady states are rendered. The !! relies on
        // AllReady always carrying data, and messages without an iCal part are skipped.
        lifecycleScope.launchWhenCreated {
            messageViewModel.messageDetailFlow(MessageLoadKey.Uuid(accountEmail, messageUuid, null))
                .collect { s ->
                    if (s is MessageViewModel.MessageState.AllReady) {
                        val message = s.state.data!!
                        val meetingItem = message.iCal ?: return@collect
                        val account = message.account
                        // Built from the invite and the account's email; it supplies isOrganizer
                        // and partStat for renderStatus and displayTime for the time row.
                        val meetingInfo = buildCalStateModel(meetingItem, account.email)
                        meetingDetailShowHelper.renderStatus(
                                this@MeetingDetailActivity, meetingInfo.isOrganizer, meetingInfo.partStat,
                                binding.meetingDetailMeetingLayout, binding.incMeetingStatus.meetingStatusAskGroup,
                                binding.incMeetingStatus.meetingStatusResult
                        )

                        val iCalendarMessage = meetingItem.data
                        // An empty summary falls back to the default meeting subject string.
                        if (iCalendarMessage.summary.isNotEmpty()) {
                            binding.meetingDetailTitle.text = iCalendarMessage.summary
                        } else {
                            binding.meetingDetailTitle.text =
                                getString(R.string.eidm_meeting_subject_default)
                        }

                        binding.meetingDetailTime.text = meetingInfo.displayTime

                        // TextUtils.isEmpty treats both null and "" as empty, and in either case
                        // the location row is hidden instead of shown blank.
                        if (TextUtils.isEmpty(iCalendarMessage.location)) {
                            binding.meetingDetailLocation.visibility = View.GONE
                        } else {
                            binding.meetingDetailLocation.visibility = View.VISIBLE
                            binding.meetingDetailLocation.text = iCalendarMessage.location
                        }

                        // The note row shows the organizer's email address.
                        binding.meetingDetailNote.text = iCalendarMessage.organizerEmail
                        binding.meetingDetailAttendees.layoutManager =
                            LinearLayoutManager(this@MeetingDetailActivity)

                        // A new adapter is built on each AllReady emission and replaces the
                        // previous one, so the attendee list always reflects the latest message.
                        val attendeeAdapter = AttendeeListAdapter(meetingItem.accountEmail)
                        this@MeetingDetailActivity.attendeeAdapter = attendeeAdapter
                        val attendeeList = iCalendarMessage.attendees
                        attendeeAdapter.attendees.clear()
                        attendeeAdapter.attendees.addAll(attendeeList)
                        attendeeAdapter.notifyDataSetChanged()

                        binding.meetingDetailAttendees.adapter = this@MeetingDetailActivity.attendeeAdapter

                        // The tag layout receives the same organizer-plus-attendees list that the
                        // forward branch filters against.
                        this@MeetingDetailActivity.addressTagLayout?.setFilterEmailList(collectAddresses(meetingItem))

                        // Assigned last, after every view is filled in, so reply and forward only
                        // act on a message that is already on screen.
                        messageDetail = message
                    }
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
