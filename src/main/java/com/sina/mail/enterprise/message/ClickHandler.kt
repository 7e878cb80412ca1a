/*
 * One listener class serves two uses, casting its untyped owner and extra according to type, so
 * passing a type with the wrong kind of arguments fails with a ClassCastException on click.
 */
package com.sina.mail.enterprise.message

import android.view.View
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.enterprise.databinding.DialogQuickReplyBinding
import com.sina.mail.enterprise.message.detailv.QuickReplyDialog

// type 0: filter item click in the filter pop window; any other type: quick reply send.
class ClickHandler(private val owner: Any, private val extra: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                owner as MessageFilterPopWindow; extra as BaseViewBindingVH<*>
                // getOrNull drops clicks whose adapter position is outside the filter list, such
                // as -1 once the row is no longer bound.
                owner.filterItems.getOrNull(extra.adapterPosition)?.let { item ->
                    owner.onFilterSelected?.invoke(item)
                }
            }

            else -> {
                owner as DialogQuickReplyBinding; extra as QuickReplyDialog
                // The text is read before dismissing, and the callback then gets it after the
                // dialog has closed.
                val content = owner.editText.text.toString()
                extra.dismiss()
                extra.onSendCallback?.invoke(content)
            }
        }
    }

}
