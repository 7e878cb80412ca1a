/*
 * Handles taps on a draft attachment card, matched by the id of the view tapped. The delete icon
 * removes the attachment. The menu icon opens a bottom sheet whose item keys are then handled by
 * AttItemMenuClickHandler.
 */
package com.sina.mail.enterprise.compose

import android.view.View
import androidx.lifecycle.lifecycleScope
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.enterprise.R

internal class AttItemClickHandler(private val activity: MessageComposeActivity): (AttCardViewHolder.LocalDraftAttItem, Int, View) -> Unit {

    override fun invoke(attItem: AttCardViewHolder.LocalDraftAttItem, position: Int, view: View) {
        when (view.id) {
            // launchWhenCreated holds the removal until the activity is at least CREATED.
            R.id.iv_delete -> activity.lifecycleScope.launchWhenCreated { activity.attachmentDelete(attItem) }

            R.id.iv_menu -> {
                // The theme colour is resolved once and reused for every menu row.
                val textColorPrimary = activity.theme.resolveAttrResId(android.R.attr.textColorPrimary)

                val items = ArrayList<BaseBottomSheetDialog.LinearItem>()
                // Open and inline insert are offered only when the file is cached and b_2.x
                // accepts its MIME type. Otherwise the menu holds just delete.
                if (attItem.cached && b_2.x(attItem.draftAtt.mimeType)) {
                    items.add(BaseBottomSheetDialog.LinearItem(
                        "open", activity,
                        R.string.dialog_menu_open,
                        R.drawable.ic_open_menu_item_48dp,
                        textColor = textColorPrimary
                    ))

                    items.add(BaseBottomSheetDialog.LinearItem(
                        "innerLine", activity,
                        R.string.action_insert_att_inner_line,
                        R.drawable.ic_image_menu_item_48dp,
                        textColor = textColorPrimary
                    ))
                }

                // Delete is always added, so the sheet is never empty.
                items.add(BaseBottomSheetDialog.LinearItem(
                    "delete", activity,
                    R.string.action_delete,
                    R.drawable.ic_delete_menu_item_navy_48dp,
                    textColor = textColorPrimary
                ))

                activity.dialogs.obtain(BaseBottomSheetDialog.DialogShowHelper::class.java)
                    .show(activity, BaseBottomSheetDialog.BottomSheetBuilder("attPopup").apply {
                        backgroundRes = R.drawable.bg_attr_popup
                        linearItems = items
                        // The keys "open", "innerLine" and "delete" given above must match the
                        // cases in AttItemMenuClickHandler, or the taps are ignored.
                        itemClickListener = AttItemMenuClickHandler(attItem, activity)
                    })
            }
            else -> {

            }
        }
    }

}
