/*
 * Routes a view click to one of several screens or helpers. The integer action fixed at
 * construction selects a branch, which casts owner to the type that branch expects and calls one
 * of its members. Matching the code to the owner's type is a precondition on whoever builds the
 * dispatcher. A mismatched owner throws ClassCastException when the view is clicked, not when the
 * dispatcher is created.
 */
package com.sina.mail.enterprise.common

import android.content.Intent
import android.view.View
import com.sina.mail.common.utils.AppPreferences
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.message.MessageFilterPopWindow
import com.sina.mail.enterprise.message.MessageSearchActivity
import com.sina.mail.enterprise.message.detailv.ReadMailBottomSheetDialog
import com.sina.mail.enterprise.contact.ContactDetailAdapter
import com.sina.mail.enterprise.contact.PersonalContactEditActivity
import com.sina.mail.enterprise.setting.PermissionListActivity
import com.sina.mail.enterprise.setting.PrivacyProtocolSettingActivity
import com.sina.mail.enterprise.compose.BottomAttPicker
import com.sina.mail.enterprise.compose.MediaPreviewActivity
import com.sina.mail.enterprise.widget.imagepicker.SMGalleryPickerTitleBar
// 0x04 calls onItemClick, which the detail rows' listener does not have.

/** Shared click listener; [action] selects how the click is handled for [owner]. */
class ClickDispatcher(private val owner: Any, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0x00 -> {
                owner as VerifyCodeHelper
                val now = System.currentTimeMillis()
                // Saves the click time under the same preferences file and key that
                // VerifyCodeHelper.onResume reads back, so a countdown interrupted by a pause can
                // be resumed.
                AppPreferences.putValue(ENTApp.getInstance(), "VerifyCodeLastClick", "lastClickKey", now).commit()
                owner.onCountDownStart?.invoke()
                // The 60,000 ms matches the window onResume checks. startTimer returns early while
                // a countdown runs, but the timestamp above has already been overwritten by then.
                owner.startTimer(60_000)
            }
            0x01 -> {
                owner as BottomAttPicker
                owner.callback?.onAlbumClick()
            }
            0x02 -> {
                owner as MediaPreviewActivity
                owner.finishWithResult(false)
            }
            0x03 -> {
                owner as ContactDetailAdapter.ContactDetailDeleteItemHolder
                owner.listener.onDelete()
            }
//            0x04 -> {
//                owner as ContactDetailAdapter.InfoItemHolder
//                owner.listener.onItemClick()
//            }
            0x05 -> {
                owner as PersonalContactEditActivity
                PersonalContactEditActivity.saveContact(owner)
            }
            0x06 -> {
                owner as MessageFilterPopWindow
                owner.dismiss()
            }
            0x07 -> {
                owner as MessageSearchActivity
                owner.onBackPressed()
            }
            0x08 -> {
                owner as ReadMailBottomSheetDialog
                owner.composeNewMail()
            }
            0x09 -> {
                owner as PrivacyProtocolSettingActivity
                owner.startActivitySafely(Intent(owner, PermissionListActivity::class.java), null)
            }
            else -> {
                owner as SMGalleryPickerTitleBar
                owner.d()
            }
        }
    }

}
