/*
 * Wraps a dismiss callback: it runs the original callback, then clears DialogHelper's shared
 * current fragment reference and tag when the dismissed fragment's tag matches the current tag.
 */
package com.sina.mail.base.dialog

import kotlin.jvm.internal.Lambda

internal class DialogHelperWrapOnDismissListener(
    private val srcListener: ((BaseDialogFragment) -> Unit)?,
    private val dialogHelper: DialogHelper
) : Lambda<Unit>(1), (BaseDialogFragment) -> Unit {

    override fun invoke(fragment: BaseDialogFragment) {
        srcListener?.invoke(fragment)
        // The tag check keeps the dismissal of a different dialog from clearing the current
        // dialog's record.
        DialogHelper.currentTag.takeIf { it == fragment.getFragmentTag() }?.also {
            DialogHelper.currentFragmentRef?.clear()
            DialogHelper.currentFragmentRef = null
            DialogHelper.currentTag = null
        }
    }
}
