package com.sina.mail.enterprise.compose.addresstag

import com.sina.mail.core.SMAddress

/**
 * The host of an AddressTagLayout: the known addresses that typed text is matched against, and
 * what the layout and its tags report.
 */
interface AddressTagDelegate {

    fun getAddressList(): List<SMAddress>

    fun onAddressesChanged(list: List<SMAddress>, layout: AddressTagLayout)

    fun onAddressesRemoved(list: List<SMAddress>, layout: AddressTagLayout)

    fun onInvalidAddressClicked(address: SMAddress, item: AddressTagItem, layout: AddressTagLayout)
}
