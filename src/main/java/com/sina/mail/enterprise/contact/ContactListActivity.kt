/*
 * Shows a contact list screen that hosts ContactListFragment, switches between enterprise and
 * personal contacts, and in pickup mode hands the selected contact uuids back to the caller.
 * createAppBarLayout binds the tab buttons and the search bar, then clicks the personal tab, which
 * calls startListing. startListing combines the repository's contact flow with the search
 * keywords, keeps only the active tab's contact type, maps the results to ContactItem and pushes a
 * sorted list into the fragment's adapter. The adapter's selectableLiveData drives selection mode,
 * which swaps the title bars and shows or hides the bottom menu. A separate path imports a phone
 * contact through the system picker and opens PersonalContactEditActivity with a prefilled editor.
 */
package com.sina.mail.enterprise.contact

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.sina.mail.base.BaseApp
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.base.ext.createKeywordsFlow
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.base.ext.setCheckedSafely
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.widget.BottomMenuBar
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMContact
import com.sina.mail.ixnovik.ENTContact
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.databinding.ActivityContactListBinding
import com.sina.mail.enterprise.databinding.LayoutContactListAppbarBinding
import com.sina.mail.enterprise.widget.ClearButtonWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import com.sina.mail.lib.permission.MultiPermissionsRequest
import com.sina.mail.lib.permission.PermissionRequester
import logging.Logger

class ContactListActivity : ENTBaseActivity(), ContactListFragment.Callback {

    /**
     * Lazy, so layoutInflater is first used when onCreate passes the root to setContentView.
     */
    internal val activityBinding: ActivityContactListBinding by lazy {
        ActivityContactListBinding.inflate(layoutInflater)
    }
    /**
     * Set in createAppBarLayout and null before that, so startListing and the tab handlers do
     * nothing until the app bar is bound.
     */
    private var appbarBinding: LayoutContactListAppbarBinding? = null

    private val accountViewModel: AccountViewModel by viewModels()

    /**
     * Read from the launching intent's "pickup" extra, default false. True makes the screen return
     * selected uuids; false enables the edit button, detail screens and the bottom menu.
     */
    private val isPickupMode by lazy {
        intent.getBooleanExtra("pickup", false)
    }

    /**
     * Assigned in onCreate from R.id.contactList; stays null if that fragment is missing or has
     * another type, and then listing results are dropped.
     */
    internal var contactFragment: ContactListFragment? = null

    /**
     * Created only outside pickup mode, so every use goes through a null check.
     */
    internal var bottomMenuBar: BottomMenuBar? = null

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. A null Uri, as when the picker is cancelled, shows a toast
     * and stops.
     */
    private val systemContactsLauncher = registerForActivityResult(ActivityResultContracts.PickContact()) { result: Uri? ->
        if (result == null) {
            showToast("无效数据")
            return@registerForActivityResult
        }

        lifecycleScope.launch {
            // All three provider queries run on the IO dispatcher; any Throwable is logged and
            // becomes null, so the UI shows the failure toast instead of crashing.
            val editor = withContext(Dispatchers.IO) {
                try {
                    var contactId: Long? = null
                    var contactName: String? = null

                    // Only the first row of the picked Uri is read, for _ID and DISPLAY_NAME;
                    // getColumnIndexOrThrow throws if a column is absent, and the catch turns that
                    // into null.
                    contentResolver.query(result, null, null, null, null).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            val idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)
                            contactId = if (cursor.isNull(idIdx)) null else cursor.getLong(idIdx)

                            val nameIdx = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)
                            contactName = if (cursor.isNull(nameIdx)) null else cursor.getString(nameIdx)
                        }
                    }

                    // Without an id there is no key for the email and phone lookups, so the whole
                    // import yields null.
                    val id = contactId ?: return@withContext null

                    // One clause serves both data queries; for id 42 it reads CONTACT_ID followed
                    // by " = 42".
                    val whereClause = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id

                    var contactEmail: String? = null
                    // Takes only the first email row, so a contact with several addresses
                    // contributes one, in the provider's row order.
                    contentResolver.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            whereClause,
                            null,
                            null
                    ).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            val emailIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.ADDRESS)
                            contactEmail = if (cursor.isNull(emailIdx)) null else cursor.getString(emailIdx)
                        }
                    }

                    var contactPhone: String? = null
                    // Same rule for phone numbers: only the first row's NUMBER is used.
                    contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            whereClause,
                            null,
                            null
                    ).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            val phoneIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            contactPhone = if (cursor.isNull(phoneIdx)) null else cursor.getString(phoneIdx)
                        }
                    }

                    // Null or empty values leave the editor field unset instead of writing an
                    // empty string, so a contact with only a name still yields an editor.
                    SMContact.Editor().apply {
                        if (!contactName.isNullOrEmpty()) name = contactName
                        if (!contactEmail.isNullOrEmpty()) email = contactEmail
                        if (!contactPhone.isNullOrEmpty()) mobile = contactPhone
                    }
                } catch (e: Throwable) {
                    Logger.error("xxx", "", e)
                    null
                }
            }

            // Null here covers both a thrown query and a contact without an id.
            if (editor != null) {
                // The editor travels as an extra; accountEmail and contactUuid are passed as
                // explicit null strings.
                val intent = Intent(this@ContactListActivity, PersonalContactEditActivity::class.java).apply {
                    putExtra("accountEmail", null as String?)
                    putExtra("contactUuid", null as String?)
                    putExtra("contactEditor", editor)
                }
                startActivitySafely(intent, null)
            } else {
                showToast("添加失败")
            }
        }
    }

    /**
     * Holds the running collection so that a new tab selection cancels the old one first;
     * otherwise two collectors would keep overwriting the adapter with different lists.
     */
    private var _listingJob: Job? = null
    /**
     * entContacts true keeps only EntContact items and false only PersonalContact items. Returns
     * at once when there is no current account or the app bar is not bound yet.
     */
    private fun startListing(entContacts: Boolean) {
        val account = AccountViewModel.getCurrentAccount() ?: return

        val those_reference = appbarBinding ?: return
        val searchBarBinding = those_reference.incSearchBar
        val searchView = searchBarBinding.etSearchKeywords

        _listingJob?.cancel()
        _listingJob = lifecycleScope.launch {
            val accountId = account.email

            val mailContactRepository = MailCore.contactRepo
            // combine emits again whenever the contact list or the keywords change, each time
            // pairing the latest value of both.
            mailContactRepository.watchContacts(accountId)
                .combine(searchView.createKeywordsFlow()) { list: List<SMContact>, words: List<String> ->
                    if (words.isEmpty() || words.none { it.isNotEmpty() }) {
                        list
                    } else {
                        val word = words[0]
                        return@combine list.filter {
                            it.name.contains(
                                word,
                                ignoreCase = true
                            ) || it.email.contains(word, ignoreCase = true)
                        }
                    }
                }
                .map {
                    if (entContacts)
                        it.filterIsInstance<ENTContact.EntContact>()
                    else
                        it.filterIsInstance<ENTContact.PersonalContact>()
                }
                .collect { contacts ->
                    val contactListFragment = contactFragment ?: return@collect

                    // The list index passed to ContactItem is 2 for enterprise items and 1 for
                    // personal ones.
                    val index = if (entContacts) 2 else 1
                    val data = contacts.map { contact ->
                        if (contact is ENTContact.EntContact) {
                            // The dept id is parsed only when orgCode is all digits; a non-digit
                            // org code or an unparseable dept id both give -1.
                            val orgId: Long = if (TextUtils.isDigitsOnly(contact.orgCode)) {
                                contact.tContact.deptId.toLongOrNull() ?: -1L
                            } else {
                                -1
                            }
                            // deptId "0" gives the root label alone, a non-empty deptName gives
                            // the root label, a slash and that name, and anything else gives the
                            // fallback label.
                            val path = if (contact.tContact.deptId == "0") {
                                "总部"
                            } else if (!TextUtils.isEmpty(contact.tContact.deptName)) {
                                "总部/${contact.tContact.deptName}"
                            } else {
                                "其他部门"
                            }

                            ContactItem(
                                contact.uuid, contact.name, contact.email, index, path, orgId, contact
                            )
                        } else {
                            // Personal contacts carry no path and orgId -1.
                            ContactItem(contact.uuid, contact.name, contact.email, index, null, -1, contact)
                        }
                    }.sortedWith(contactListFragment.contactComparator)

                    // setList replaces the adapter's whole list with the items sorted by the
                    // fragment's contactComparator.
                    contactListFragment.adapter.setList(data)
                }
        }
    }

    /**
     * Receives clicks from the tab buttons, both title bars and the edit button. Each tab handler
     * runs only when its own button does not report itself as checked.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnEntContact -> {
                if (appbarBinding?.btnEntContact?.isChecked != true) {
                    contactFragment?.setSideBarVisible(visiable = false)
                    // Clears the selection and redraws every row with selectionPayload; setting
                    // selectedCount to 0 also updates the count observer.
                    contactFragment?.adapter?.let {
                        it.selectedKeys.clear()
                        it.notifyItemRangeChanged(0, it.itemCount, it.selectionPayload)
                        it.selectedCount.value = 0
                    }

                    startListing(entContacts = true)

                    // Both tab states are set, so only the enterprise tab shows as checked.
                    appbarBinding?.btnEntContact?.setCheckedSafely(true)
                    appbarBinding?.btnContact?.setCheckedSafely(false)
                    // Edit is hidden on the enterprise tab; the personal tab shows it again
                    // outside pickup mode.
                    contactFragment?.binding?.btnEdit?.visibility = View.GONE
                }
            }

            R.id.btn_end -> {
                if (isPickupMode) {
                    val intent = intent
                    // The selected keys go into "contactUuids" on the activity's own intent, or
                    // null if the fragment is missing. setResult is called before onBackPressed,
                    // so the result is set before the activity closes.
                    val contactUuids = contactFragment?.adapter?.selectedItems?.mapTo(ArrayList()) { it.key }
                    intent.putStringArrayListExtra("contactUuids", contactUuids)
                    setResult(Activity.RESULT_OK, intent)
                    onBackPressed()
                } else {
                    // Outside pickup mode, this button only leaves selection mode.
                    contactFragment?.adapter?.setSelectable(false)
                }
            }

            R.id.btnEdit -> {
                contactFragment?.adapter?.setSelectable(true)
            }

            R.id.btnContact -> {

                if (appbarBinding?.btnContact?.isChecked != true) {
                    contactFragment?.adapter?.let {
                        it.selectedKeys.clear()
                        it.notifyItemRangeChanged(0, it.itemCount, it.selectionPayload)
                        it.selectedCount.value = 0
                    }

                    startListing(entContacts = false)

                    appbarBinding?.btnContact?.setCheckedSafely(true)
                    appbarBinding?.btnEntContact?.setCheckedSafely(false)

                    contactFragment?.binding?.btnEdit?.setVisibleOrGone(!isPickupMode)

                    contactFragment?.binding?.root?.postDelayed({
                    }, 200)
                }
            }

            R.id.firstButton -> {
                val colorPrimary = theme.resolveAttrResId(android.R.attr.textColorPrimary)

                val dataList = ArrayList<BaseBottomSheetDialog.LinearItem>()
                // Keys "1" and "2" tie each sheet row to a branch of itemClickListener below.
                dataList.add(BaseBottomSheetDialog.LinearItem("1", this, R.string.title_edit_contact, R.drawable.ic_contact_edit_pure, R.string.label_edit_contact))
                dataList.add(BaseBottomSheetDialog.LinearItem("2", this, R.string.title_from_phone, R.drawable.ic_from_phone, R.string.label_from_phone))

                val builder = BaseBottomSheetDialog.BottomSheetBuilder("new_contact")
                builder.backgroundRes = R.drawable.bg_top_corner
                builder.linearItems = dataList
                builder.itemClickListener = {
                    when (it.key) {
                        "1" -> {
                            val intent = Intent(this, PersonalContactEditActivity::class.java)
                            startActivitySafely(intent, null)
                        }

                        "2" -> {
                            // The picker launch is passed as the callback of the READ_CONTACTS
                            // request, because the result handler queries the contacts provider.
                            PermissionRequester(this)
                                    .request(MultiPermissionsRequest(
                                            arrayOf(android.Manifest.permission.READ_CONTACTS), 0,
                                            BaseApp.instance.getString(R.string.permission_contact_title),
                                            BaseApp.instance.getString(R.string.permission_contact_content)))
                                    .request {
                                        systemContactsLauncher.launch(null)
                                    }
                        }
                    }
                }

                dialogs.obtain(BaseBottomSheetDialog.DialogShowHelper::class.java)
                        .show(this, builder)
            }

            // Has an effect only in pickup mode, where it is labelled cancel; it leaves without
            // calling setResult.
            R.id.btn_start -> {
                if (isPickupMode) {
                    onBackPressed()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory is set before super.onCreate, so fragments restored during super.onCreate
        // are built with the pickup flag.
        supportFragmentManager.fragmentFactory = ContactListFragment.CustomFragmentFactory(isPickupMode)
        super.onCreate(savedInstanceState)
        setContentView(activityBinding.root)

        val contactFragment = supportFragmentManager.findFragmentById(R.id.contactList) as? ContactListFragment
        this.contactFragment = contactFragment

        setupViewGroups(arrayOf<View>(activityBinding.incTitleBar.root, activityBinding.iosTitleBar), arrayOf<View>(activityBinding.root))

        initTitleBar(activityBinding.incTitleBar, getString(R.string.contacts))
        activityBinding.incTitleBar.firstButton.let {
            it.visibility = View.VISIBLE
            it.setIconResource(R.drawable.ic_add_new_no_bg)
            it.setOnClickListener(clickProxy)
        }
        // Outside pickup mode the start button gets empty text, and its click does nothing.
        activityBinding.iosTitleBar.btnStart.text = if (isPickupMode) getString(R.string.button_cancel) else ""
        activityBinding.iosTitleBar.btnStart.setOnClickListener(this)

        activityBinding.iosTitleBar.btnEnd.setText(if (isPickupMode) R.string.btn_confirm_selection else R.string.btn_finish_label)
        activityBinding.iosTitleBar.btnEnd.setOnClickListener(this)

        activityBinding.iosTitleBar.tvTitle.setText(R.string.title_select_contacts)

        // 忽略选择联系人模式
        if (!isPickupMode) {
            val items = ArrayList<BottomMenuBar.MenuItem>()
            items.add(BottomMenuBar.MenuItem("write_mail", R.drawable.ic_write_mail, R.string.btn_write_mail_label))
            items.add(BottomMenuBar.MenuItem("delete", R.drawable.ic_delete_mail, R.string.btn_delete_label))

            // The menu keys "write_mail" and "delete" are matched in clickListener and act on the
            // fragment's current selection.
            @Suppress("LocalVariableName")
            val `_bottomMenuBar` = BottomMenuBar.BottomMenuBarAttacher.attach(this,
                resources.getDimension(R.dimen.default_listview_padding_bottom))
            bottomMenuBar = `_bottomMenuBar`.also {
                it.clickListener = { item ->
                    if (item.key == "write_mail") {
                        this@ContactListActivity.contactFragment?.let { frag ->
                            frag.writeMail(frag.adapter.selectedItems)
                        }
                    } else if (item.key == "delete") {
                        this@ContactListActivity.contactFragment?.let { frag ->
                            frag.delete(frag.adapter.selectedItems)
                        }
                    }
                }

                it.setData(items)
            }
        }

        // Asks for a refresh on every onCreate; the watchContacts flow in startListing then
        // delivers the new data.
        MailCore.contactRepo.refresh()
    }

    /**
     * Runs when the fragment reports that its list view exists. Wires the edit button, item taps
     * and the selection observers to the fragment's adapter.
     */
    override fun onListViewCreated(contactListFragment: ContactListFragment) {
        contactListFragment.binding?.btnEdit?.let {
            it.setVisibleOrGone(!isPickupMode)
            it.setOnClickListener(clickProxy)
        }

        // A tap opens the detail screen only outside pickup mode and only when the item's contact
        // is an SMContact.
        contactListFragment.adapter.itemClickListener = { li: ContactItem, _: Int, _: View ->
            if (!isPickupMode) {
                val contact = li.contact as? SMContact
                if (contact != null) {
                    val intent = ContactDetailActivity.IntentBuilder.createIntent(this, contact.account, contact.uuid)
                    startActivitySafely(intent, null)
                }
            }
        }

        val adapter = contactListFragment.adapter
        // true hides the normal title bar and shows iosTitleBar and the bottom menu; false does
        // the reverse. show is posted, so it runs after the current message.
        adapter.selectableLiveData.observe(this) { b: Boolean ->
            val rootLayout = activityBinding.incTitleBar.root
            rootLayout.setVisibleOrGone(!b)
            activityBinding.iosTitleBar.setVisibleOrGone(b)

            if (b) {
                bottomMenuBar?.post({ bottomMenuBar?.show() })
            } else {
                bottomMenuBar?.hide()
            }
        }
        // ContactCountObserver gets every change to the selected count.
        adapter.selectedCount.observe(this, ContactCountObserver(this))
    }

    override fun createAppBarLayout(parent: CoordinatorLayout): AppBarLayout {
        val inflater = layoutInflater
        // Inflated against parent but not attached; the root is returned to the caller.
        val root = inflater.inflate(R.layout.layout_contact_list_appbar, parent, false)

        val layoutBinding = LayoutContactListAppbarBinding.bind(root).also {
            this.appbarBinding = it
        }

        val btnEntContact = layoutBinding.btnEntContact
        val btnContact = layoutBinding.btnContact

        val searchBarBinding = layoutBinding.incSearchBar

        val editText = searchBarBinding.etSearchKeywords
        val clearButton = searchBarBinding.btnSearchClear
        // ClearButtonWatcher links the search field to its clear button.
        ClearButtonWatcher(editText, clearButton).setup()

        // Both tabs route to onClick. The performClick below must come after these listeners and
        // after appbarBinding is set, or startListing would return early.
        btnContact.setOnClickListener(this)
        btnEntContact.setOnClickListener(this)

        // Selects the personal contacts tab, which starts the listing
        btnContact.performClick()

        return layoutBinding.root
    }
}
