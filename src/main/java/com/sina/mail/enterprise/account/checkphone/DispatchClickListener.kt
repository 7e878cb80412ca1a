/*
 * Routes clicks for several screens through one View.OnClickListener. The actionId fixed at
 * construction picks a branch, and that branch casts target to the type it expects. The casts are
 * unchecked, so pairing an id with the wrong target throws ClassCastException when the view is
 * clicked, not when the listener is built. Any id without its own branch, including 3 and 4, falls
 * to else and is treated as a PrivacyProtocolSettingActivity reset.
 */
package com.sina.mail.enterprise.account.checkphone

import android.app.Activity
import android.content.Intent
import android.view.View
import com.sina.mail.enterprise.compose.BottomAttPicker
import com.sina.mail.enterprise.compose.MediaFileItem
import com.sina.mail.enterprise.compose.MediaPreviewActivity
import com.sina.mail.enterprise.contact.ContactMailsActivity
import com.sina.mail.enterprise.message.detailv.ReadMailBottomSheetDialog
import com.sina.mail.enterprise.setting.PrivacyProtocolSettingActivity
// Ids 3 and 4 call onFuncItemClick/onInfoItemClick on ContactDetailAdapter holders, which the
// contact detail rows do not have: their own buttons call the activity's listener.
// import com.sina.mail.enterprise.contact.ContactDetailAdapter

class DispatchClickListener(private val target: Any, private val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(actionId) {
            0 -> { (target as InputPhoneTemplateFragment).onConfirm() }

            1 -> {
                val holder = target as BottomAttPicker.ThumbViewHolder
                // bindingAdapterPosition is -1 (NO_POSITION) while the holder is detached or an
                // adapter update is pending. getOrNull then yields null and the click is ignored,
                // as it also is when the adapter or item has another type.
                val position = holder.bindingAdapterPosition
                val adapter = holder.bindingAdapter as? BottomAttPicker.MediaAdapter ?: return
                val item = adapter.items.getOrNull(position) as? MediaFileItem ?: return
                // Only MediaFileItem entries go into the preview list, so list indices may differ
                // from adapter positions. The clicked item is therefore passed by its uri, not its
                // position.
                val medias = adapter.items.mapNotNull { (it as? MediaFileItem)?.mediaFile }
                val selectedMedias = adapter.selectedItems.map { it.mediaFile }
                val picker = adapter.picker

                val activity = picker.context as Activity
                // The compress choice is secondButton's checked state at the moment of the click.
                val isCompress = picker.binding.secondButton.isChecked
                val curUri = item.mediaFile.uri
                val intent = Intent(picker.context, MediaPreviewActivity::class.java)
                intent.putParcelableArrayListExtra("medias", ArrayList(medias))
                intent.putParcelableArrayListExtra("selectedMedias", ArrayList(selectedMedias))
                intent.putExtra("isCompress", isCompress)
                intent.putExtra("curUri", curUri)
                // The preview's result comes back to this Activity's onActivityResult under
                // request code 1008.
                activity.startActivityForResult(intent, 1008)
            }
            2 -> { (target as MediaPreviewActivity).finishWithResult(true) }
//            3 -> { with(target as ContactDetailAdapter.FuncItemHolder) { adapter.onFuncItemClick() } }
//            4 -> { with(target as ContactDetailAdapter.InfoItemHolder) { adapter.onInfoItemClick() } }
            5 -> { with(target as ReadMailBottomSheetDialog) {
                // requireContext throws IllegalStateException if the dialog is no longer attached.
                val context = requireContext()
                val accountEmail = this.accountEmail
                val contactEmail = email
                val intent = Intent(context, ContactMailsActivity::class.java)
                intent.putExtra("accountEmail", accountEmail)
                intent.putExtra("contactEmail", contactEmail)
                startActivity(intent)
                dismiss()
            } }

            else -> { (target as PrivacyProtocolSettingActivity).reset() }
        }
    }
}
