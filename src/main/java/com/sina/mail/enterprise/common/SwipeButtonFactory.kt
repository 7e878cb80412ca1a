/*
 * Builds the ordered lists of swipe buttons for list rows: a default set of more, star and delete,
 * a compact set of more and delete, and a local-mailbox set whose leading button depends on the
 * menu action. Each button takes both of its first two colours from the theme's colorOnPrimary
 * attribute, resolved on every call through attrColor. Its last argument is a fixed colour
 * resource. Buttons appear in the order they are added.
 */
package com.sina.mail.enterprise.common

import android.content.Context
import android.content.res.Resources
import com.google.android.material.R as MaterialR
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.base.widget.SwipeLayout.SwipeBtn
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.message.LeftMenuAction
import com.sina.mail.enterprise.message.LeftMenuActionLocalDraft
import com.sina.mail.enterprise.message.LeftMenuActionLocalSending

/**
 * Holds no state; each call returns a new ArrayList, so a caller may change its copy freely.
 */
object SwipeButtonFactory {

// SwipeBtn takes colour resources: the theme attribute's resource id
private infix fun Resources.Theme.attrColor(attr: Int) = resolveAttrResId(attr)

fun defaultSwipeButtons(context: Context) = ArrayList<SwipeBtn>().apply {
    add(SwipeBtn("more", R.drawable.ic_more, context.theme attrColor MaterialR.attr.colorOnPrimary, context.theme attrColor MaterialR.attr.colorOnPrimary, R.color.c_accept))
    add(SwipeBtn("star", R.drawable.ic_mark_star, context.theme attrColor MaterialR.attr.colorOnPrimary, context.theme attrColor MaterialR.attr.colorOnPrimary, R.color.c_mark_star))
    add(SwipeBtn("delete", R.drawable.ic_delete, context.theme attrColor MaterialR.attr.colorOnPrimary, context.theme attrColor MaterialR.attr.colorOnPrimary, R.color.c_refuse))
}

fun localMenuSwipeButtons(context: Context, action: LeftMenuAction) = ArrayList<SwipeBtn>().apply {
    // For an action that is neither local sending nor local draft, the list holds only delete.
    if (action == LeftMenuActionLocalSending) add(SwipeBtn("send", R.drawable.ic_send, context.theme attrColor MaterialR.attr.colorOnPrimary, context.theme attrColor MaterialR.attr.colorOnPrimary, R.color.c_mark_star))
    // The sync button reuses the send icon and the star colour.
    if (action == LeftMenuActionLocalDraft) add(SwipeBtn("sync", R.drawable.ic_send, context.theme attrColor MaterialR.attr.colorOnPrimary, context.theme attrColor MaterialR.attr.colorOnPrimary, R.color.c_mark_star))
    add(SwipeBtn("delete", R.drawable.ic_delete, context.theme attrColor MaterialR.attr.colorOnPrimary, context.theme attrColor MaterialR.attr.colorOnPrimary, R.color.c_refuse))
}

/**
 * Same as the default set without the star button.
 */
fun compactSwipeButtons(context: Context) = ArrayList<SwipeBtn>().apply {
    add(SwipeBtn("more", R.drawable.ic_more, context.theme attrColor MaterialR.attr.colorOnPrimary, context.theme attrColor MaterialR.attr.colorOnPrimary, R.color.c_accept))
    add(SwipeBtn("delete", R.drawable.ic_delete, context.theme attrColor MaterialR.attr.colorOnPrimary, context.theme attrColor MaterialR.attr.colorOnPrimary, R.color.c_refuse))
}
}
