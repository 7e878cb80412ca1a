package com.sina.mail.enterprise.account

import android.app.Activity
import android.view.View
import com.sina.mail.enterprise.message.detailv.ReadMailBottomSheetDialog
import com.sina.mail.enterprise.migration.MigrationToMailCoreActivity
import com.sina.mail.enterprise.setting.FeedbackActivity
import com.sina.mail.enterprise.setting.SettingsAdapter
import com.sina.mail.enterprise.setting.SwitchViewHolder
import com.sina.mail.enterprise.widget.imagepicker.SMGalleryPickerPreviewControllerView
// Id 2 calls BottomAttPicker.onActionClick, which the picker does not have (its buttons set their
// own listeners). Id 1 has no caller
// (SMSCodeTemplateFragment's button sets its own listener) and calls members the fragment does not
// have (showLoading, submitVerifyCode, verifyCodeHelper.editTextRef).
// Ids 3 and 4 (contact detail rows, now in the build) call outer.onFuncClick/onInfoClick, which
// the rows do not have: their own buttons call the activity's listener.
// import com.sina.mail.enterprise.account.checkphone.SMSCodeTemplateFragment
// import com.sina.mail.enterprise.contact.ContactDetailAdapter

class DispatchClickListener(val target: Any, val clickType: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(clickType){

            0 -> {
                (target as LoginActivity).updateHistoryVisibility(false)
            }

//            1 -> {
//                (target as SMSCodeTemplateFragment).let { fragment ->
//                    fragment.showLoading(true)
//                    val code = fragment.verifyCodeHelper.editTextRef.get()?.text?.toString() ?: ""
//                    fragment.viewModel.savedStateHandle.set("inputVerifyCode", code)
//                    fragment.submitVerifyCode(code)
//                }
//            }
//
//            2 ->{
//                BottomAttPicker.onActionClick(target as BottomAttPicker)
//            }
//
//            3 ->{
//                (target as ContactDetailAdapter.FuncItemHolder).apply {
//                    outer.onFuncClick()
//                }
//            }
//
//            4 ->{
//                (target as ContactDetailAdapter.InfoItemHolder).apply {
//                    outer.onInfoClick()
//                }
//            }
//
            5 ->{
                (target as ReadMailBottomSheetDialog).openAttachmentList()
            }

            6 ->{
                (target as MigrationToMailCoreActivity).let { activity->
                    if (!activity.migrating.get()) {
                        activity.setResult(Activity.RESULT_CANCELED)
                        activity.finish()
                    }
                }

            }
//
            7 ->{
                (target as FeedbackActivity).onBackPressed()
            }
//
            8 ->{
                (target as SwitchViewHolder).apply {
                    // 这里需要走到 item 上分发事件
                    (bindingAdapter as SettingsAdapter).dispatchItemClick(this, bindingAdapterPosition)
                }
            }
//
            else ->{
                (target as SMGalleryPickerPreviewControllerView).apply {
                    d()
                }
            }
        }
    }
}
