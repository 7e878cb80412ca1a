/*
 * Shows recipient addresses as a wrapping row of tag views, with the inflated edit text kept as
 * the last child so every tag sits before it. Typed text is split on separators and committed when
 * the field loses focus or the editor action with id 5 arrives, and each piece goes through
 * addAddress, which drops filtered emails and duplicates. The addresses list and the tag children
 * are kept in the same order, so addresses[i] belongs to child i. Additions and removals are
 * reported to a delegate that is held only weakly.
 */
package com.sina.mail.enterprise.compose.addresstag

import common.isValidEmail
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import com.sina.mail.core.SMAddress
import com.sina.mail.core.SimpleAddress
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.widget.ExtendedEditText
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.regex.Pattern

class AddressTagLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :FlowLayout(context, attrs, defStyle), View.OnFocusChangeListener, TextView.OnEditorActionListener,
    AddressTagItem.OnCheckedChangeListener, ExtendedEditText.KeyCallback
{

    // Held weakly so the layout does not keep the delegate alive; once it is collected,
    // getDelegate returns null and the reports are skipped.
    private var delegateRef: WeakReference<AddressTagDelegate>? = null
    val editText: ExtendedEditText
    // Scratch set reused by removeCheckedTags, which clears it at the start of each call.
    private val selectedItems = HashSet<AddressTagItem>()
    internal var addresses: MutableList<SMAddress> = ArrayList()
    // Emails that addAddress rejects with a toast; matched by exact, case-sensitive contains,
    // unlike the case-insensitive duplicate check.
    private var filterEmails: List<String>? = ArrayList()

    companion object {
        private fun buildKey(address: SMAddress): String {
            return address.email.lowercase(Locale.getDefault()) + "," + address.name
        }
    }

    init {
        // The layout itself takes no focus, so focus lands on the edit text, whose state hasFocus
        // reports.
        this.isFocusable = false
        this.isFocusableInTouchMode = false

        // Attaching to this adds the edit text as a child, and the other methods treat it as the
        // last child, which is why tags are added at childCount - 1 and loops stop before it.
        LayoutInflater.from(context).inflate(R.layout.view_address_tag_layout, this, true)
        editText = findViewById<ExtendedEditText>(R.id.et_content)!!
        editText.onFocusChangeListener = this@AddressTagLayout
        editText.setOnEditorActionListener(this@AddressTagLayout)
        editText.setKeyCallback(this@AddressTagLayout)
    }

    fun addAddress(address: SMAddress?) {
        if (address == null || address.name.isNullOrEmpty()) {
            return
        }

        val filters = this.filterEmails
        if (filters != null && filters.contains(address.email)) {
            Toast.makeText(context, "系统已自动为您过滤重复人选", Toast.LENGTH_SHORT).show()
            return
        } else {
            if (addresses == null) addresses = mutableListOf()

            for (i in addresses.indices) {
                val existAddress = addresses[i]
                var isMatch = existAddress.name.equals(address.name, ignoreCase = true)
                val isEmailMatch = existAddress.email.equals(address.email, ignoreCase = true)
                // Emails are only compared when both addresses have one; otherwise names are compared
                if (!existAddress.email.isNullOrEmpty() && !address.email.isNullOrEmpty()) {
                    isMatch = isEmailMatch
                }
                if (isMatch) {
                    // A match with no email is replaced in place by the new address that has one;
                    // this relies on child i being the tag for addresses[i].
                    if (existAddress.email.isNullOrEmpty() && !address.email.isNullOrEmpty()) {
                        addresses[i] = address
                        (getChildAt(i) as AddressTagItem).gdAddress = address
                    }
                    return
                }
            }

            addresses.add(address)
            val newTag = LayoutInflater.from(context)
                .inflate(R.layout.view_address_tag_item, this, false) as AddressTagItem
            newTag.gdAddress = address
            newTag.setOnCheckedChangeListener(this)
            // Inserting at childCount - 1 keeps the edit text last and keeps children in step with
            // the addresses list.
            this.addView(newTag, childCount - 1)
        }
    }

    fun commitInput() {
        val content = editText.text.toString()
        val contentSegs = Pattern.compile("[、,，:：;；\\\\ ]").split(content)
        if (contentSegs.isEmpty()) return
        val wellAddresses = ArrayList<SMAddress>()
        val delegate = getDelegate()
        for (text in contentSegs) {
            if (text.isEmpty()) continue
            if (text.isValidEmail()) {
                val gdAddress by lazy {
                    delegate?.getAddressList()?.firstOrNull { address ->
                        text.equals(address.email, true)
                    } ?: SimpleAddress(text, text.substringBefore("@", text))
                }
                addAddress (gdAddress)
                // Only segments that pass the email check are reported to the delegate.
                wellAddresses.add(gdAddress)
            } else {
                val gdAddress = SimpleAddress("",text)
                addAddress(gdAddress)
            }
            // Clearing inside the loop is harmless because the text was already read into content.
            editText.setText(null)
        }
        delegate?.onAddressesChanged(wellAddresses, this)
    }

    fun removeCheckedTags() {
        if (!editText.text.isNullOrEmpty())
            return

        val count = childCount
        val toDeletes = selectedItems
        val deletedAddresses: MutableList<SMAddress>

        toDeletes.clear()
        // Stops before count - 1 to skip the trailing edit text.
        if (count > 1) {
            for (i in 0 until count - 1) {
                val element = getChildAt(i)
                if (element is AddressTagItem && element.checked) {
                    toDeletes.add(element)
                }
            }
        }

        // Nothing selected yet: select the last tag first
        if (toDeletes.isEmpty()) {
            // With nothing checked, the first call only checks the last tag (child count - 2); a
            // second call then finds it checked and removes it.
            val last = childCount
            if (last > 1) {
                val element = getChildAt(last - 2)
                if (element is AddressTagItem && !element.checked)
                    element.setChecked(true)
            }
        } else {
            deletedAddresses = ArrayList()
            for (item in toDeletes) {
                val address = item.gdAddress
                addresses.remove(address)
                deletedAddresses.add(address)
                removeView(item)
                // The listener is dropped so the detached tag no longer calls back into this
                // layout.
                item.setOnCheckedChangeListener(null)
            }
            getDelegate()?.onAddressesChanged(deletedAddresses, this)
        }
    }

    fun removeAllTags() {
        val toDeleteTags = ArrayList<AddressTagItem>()

        val count = childCount
        if (count > 1) {
            for (i in 0 until count - 1) {
                val process = getChildAt(i)
                if (process is AddressTagItem)
                    toDeleteTags.add(process)
            }
        }

        if (toDeleteTags.size == 0)
            return

        val eliminated = ArrayList<SMAddress>()
        for (k in toDeleteTags) {
            val address = k.gdAddress
            addresses.remove(address)
            eliminated.add(address)
            removeView(k)
            k.setOnCheckedChangeListener(null)
        }
        // Unlike the other removal paths, this one reports through onAddressesRemoved.
        getDelegate()?.onAddressesRemoved(eliminated, this)
    }

    fun removeAddresses(addresses: List<SMAddress>?) {
        if (!addresses.isNullOrEmpty()) {
            val removedAddresses = ArrayList<SMAddress>()
            val keyMap = HashMap<String, AddressTagItem>()

            val all = childCount
            if (all > 1) {
                for (j in 0 until all - 1) {
                    val option = getChildAt(j)
                    if (option is AddressTagItem) {
                        // Tags with equal keys overwrite each other here, so only the last such
                        // tag can be removed for a given key.
                        keyMap[buildKey(option.gdAddress)] = option
                    }
                }
            }
            for (address in addresses) {
                val key = buildKey(address)
                val eliminated = keyMap[key]
                if (eliminated != null) {
                    val gdAddress = eliminated.gdAddress
                    this.addresses.remove(gdAddress)
                    removeView(eliminated)
                    eliminated.setOnCheckedChangeListener(null)
                    removedAddresses.add(gdAddress)
                }
            }
            // Called even when no tag matched, in which case the list is empty.
            getDelegate()?.onAddressesChanged(removedAddresses, this)
        }
    }

    fun focusInput() {
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.viewClicked(editText)
        imm.showSoftInput(editText, 0)
    }

    override fun hasFocus(): Boolean {
        return editText.hasFocus()
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val editText = this.editText
        if (hasFocus) {
            editText.isCursorVisible = hasFocus
            editText.let {
                val imm =
                    v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.viewClicked(it)
                imm.showSoftInput(it, 0)
            }
        } else {
            // Losing focus commits any pending text as tags.
            commitInput()
        }
        // Passes the change on to the layout's own listener, with the layout as the view.
        onFocusChangeListener?.onFocusChange(this, hasFocus)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == 5) {
            commitInput()
            return true
        }
        return false
    }

    fun getAllGdAddress(): List<SMAddress> {
        // Returns a copy, so callers cannot change the internal list through it.
        return ArrayList(addresses)
    }

    fun getDelegate(): AddressTagDelegate? = delegateRef?.get()

    fun setDelegate(delegate: AddressTagDelegate?) {
        // A null delegate is still wrapped, and getDelegate then returns null.
        delegateRef = WeakReference(delegate)
    }

    fun setFilterEmailList(filterEmails: List<String>?) {
        this.filterEmails = filterEmails
    }
}
