/*
 * Runs one of several unrelated click actions, picked by the integer id given at construction,
 * against a target that the chosen branch casts to the type it expects. An id and a target are
 * meant to be created together, because a target of the wrong type for its id makes the cast throw
 * ClassCastException. Branch 0 validates a BaseAlertDialog's optional input before it dismisses
 * the dialog and calls its positive listener. The other branches close or navigate a screen,
 * dismiss a dialog, clear a field, or toggle an image's selection in a gallery preview.
 */
package com.sina.mail.base.dialog

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.sina.mail.base.ext.setCheckedSafely
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.account.checkphone.binded.CheckMobileBindedActivity
import com.sina.mail.enterprise.message.DeleteUndoDialog
import com.sina.mail.enterprise.message.detailv.ReadMailBottomSheetDialog
import com.sina.mail.enterprise.migration.MigrationToMailCoreActivity
import com.sina.mail.enterprise.setting.InfoSwitchHolder
import com.sina.mail.enterprise.setting.SettingsAdapter
import com.sina.mail.enterprise.widget.ClearButtonWatcher
import com.sina.mail.enterprise.contact.ContactDetailActivity
import com.sina.mail.enterprise.contact.ContactDetailAdapter
import com.sina.mail.enterprise.contact.ContactMailsActivity
import com.sina.mail.enterprise.contact.PersonalContactEditActivity
import com.sina.mail.enterprise.widget.imagepicker.SMGalleryPickerPreviewControllerView
// The target of else, the YPX demo's CustomWXTitleBar, is not in the tree and no caller passes an
// id outside 0-12: the branch stays a comment.
// import com.sina.mail.lib.filepicker.style.CustomWXTitleBar

class ActionClickListener(
    private val target: Any,
    private val id: Int
): View.OnClickListener {

    /**
     * The clicked view v is ignored, so the result depends only on id and target; an id that
     * matches no branch does nothing.
     */
    override fun onClick(v: View) {
        when (id) {
            0 -> (target as BaseAlertDialog).apply {
                var errorTips: String? = null

                // Validation runs only when the "isShowInput" argument is true and an
                // inputTransform is set; the transform returns error text, where null or empty
                // means valid, and a missing edit text or text is passed as "".
                if (requestArgs().getBoolean("isShowInput", false)) {
                    inputTransform?.let { transform ->
                        inputEditText?.text?.toString()?.let {
                            errorTips = transform(it)
                        } ?: kotlin.run {
                            errorTips = transform("")
                        }
                    }
                }
                // For example, if the transform returns "Required", the error shows on inputLayout
                // and the dialog stays open; if it returns null, the dialog is dismissed first
                // when autoDismiss is set, and then positiveListener runs.
                if (errorTips.isNullOrEmpty()) {
                    if (requestArgs().getBoolean("autoDismiss")) {
                        dismissAllowingStateLoss()
                    }
                    positiveListener?.invoke(this)
                } else {
                    inputLayout?.error = errorTips
                }
            }
            1 -> (target as ENTBaseActivity).apply {
                onBackPressed()
            }
            2 -> (target as CheckMobileBindedActivity).apply {
                onBackPressed()
            }
            3 -> (target as ContactDetailActivity).apply {
                onBackPressed()
            }
            4 -> (target as ContactDetailAdapter.ContactDetailFuncItemHolder).apply {
                listener.openAttachments()
            }
            5 -> (target as ContactMailsActivity).apply {
                onBackPressed()
            }
            6 -> (target as PersonalContactEditActivity).apply {
                // Hides the soft keyboard through the window insets controller instead of leaving
                // the screen.
                insetsController.hide(WindowInsetsCompat.Type.ime())
            }
            7 -> (target as DeleteUndoDialog).apply {
                // The "k_title" argument, or "" if it is absent, goes to the undo callback before
                // the dialog is dismissed.
                undoCallback?.invoke(requestArgs().getString("k_title") ?: "")
                dismiss()
            }
            8 -> (target as ReadMailBottomSheetDialog).apply {
                dismiss()
            }
            9 -> (target as MigrationToMailCoreActivity).apply {
                MigrationToMailCoreActivity.finishIfIdle(this)
            }
            10 -> (target as InfoSwitchHolder).apply {
                (bindingAdapter as SettingsAdapter).apply {
                    // An adapter position of -1, as for a holder no longer bound, makes getOrNull
                    // return null instead of throwing.
                    val pos = bindingAdapterPosition
                    val isChecked = binding.switchView.isChecked

                    // The clicked item is looked up but not acted on.
                    items.getOrNull(pos)
                }
            }
            11 -> (target as ClearButtonWatcher).apply {
                editText.setText(null)
            }
             12 -> (target as SMGalleryPickerPreviewControllerView).apply {
                 // If any of these four values is null, the click changes nothing, not even the
                 // checkbox.
                 val selectList = selectedList ?: return@apply
                 val currentConfig = selectConfig ?: return@apply
                 val item = currentItem ?: return@apply
                 val sPos = position ?: return@apply
                 // Toggles the selection: an already selected item is removed; otherwise it is
                 // added unless the list is full, so with maxCount 9 and 9 selected the tip is
                 // shown and the checkbox is left unchanged.
                 val isRemove = selectList.contains(item)
                 if (isRemove) {
                     selectList.remove(item)
                 } else {
                     if (selectList.size >= currentConfig.maxCount) {
                         presenter?.overMaxCountTip(context, currentConfig.maxCount)
                         return@apply
                     }
                     if (!selectList.contains(item)) {
                         selectList.add(item)
                         // The newly added item records the preview position as its select index.
                         item.setSelectIndex(sPos)
                     }
                 }
                 // After the list changes, the selection state is refreshed and the checkbox is
                 // set to checked after an add or unchecked after a removal.
                 updateSelectionState(selectList)
                 cbSelected.setCheckedSafely(!isRemove)
             }
//             else -> (target as CustomWXTitleBar).apply {
//                 d()
//             }
        }
    }
}
