/*
 * Click handler that removes one address tag: it drops the tag's address from the layout's list,
 * removes the tag view, notifies the layout's delegate and closes the activity's address popup.
 */
package com.sina.mail.enterprise.compose

import android.view.View
import com.sina.mail.enterprise.compose.addresstag.AddressTagItem
import com.sina.mail.enterprise.compose.addresstag.AddressTagLayout

class AddressTagRemoveListener(
    val tagLayout: AddressTagLayout,
    val tagItem: AddressTagItem?,
    val activity: MessageComposeActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        tagItem?.gdAddress ?.let { address ->
            val result = tagLayout.addresses.remove(address)
            tagLayout.removeView(tagItem)
            val delegate = tagLayout.getDelegate()
            // The delegate hears only of an address that was really in the list, so a stale tag
            // sends no change event.
            if (result && delegate != null) {
                delegate.onAddressesChanged( arrayListOf(address), tagLayout)
            }
        }
        // Runs even when tagItem or its address is null, so the popup closes on every click.
        activity.addressDetailPop.dismiss()
    }
}
