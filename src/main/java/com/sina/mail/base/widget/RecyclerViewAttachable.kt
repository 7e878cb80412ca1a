/*
 * Lets views learn whether they sit inside a RecyclerView: setAttachedRecursively tells a view,
 * and every descendant implementing the interface, the new state.
 */
package com.sina.mail.base.widget

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

interface RecyclerViewAttachable {
    fun setAttachedToRecyclerView(isAttached: Boolean)

    object AttachStateUtil {
        fun setAttachedRecursively(view: View, isAttached: Boolean) {
            (view as? RecyclerViewAttachable)?.setAttachedToRecyclerView(isAttached)
            (view as? ViewGroup)?.children?.forEach {
                setAttachedRecursively(it, isAttached)
            }
        }
    }
}
