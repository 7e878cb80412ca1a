/*
 * Forwards a settings row click to the holder's SettingsAdapter, passing the holder's current
 * adapter position. Both branches forward the same way; kind 0 only casts to ButtonItemHolder
 * first.
 */
package com.sina.mail.enterprise.setting

import android.view.View

// kind 0 is used by ButtonItemHolder, any other value by plain item holders
class ItemClickListener(val holder: SettingsItemHolder, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind){
            0 -> {
                // Throws ClassCastException if kind 0 is given to a holder that is not a
                // ButtonItemHolder.
                with(holder as ButtonItemHolder) {
                    val adapter = bindingAdapter as SettingsAdapter
                    adapter.dispatchItemClick(holder, bindingAdapterPosition)
                }
            }
            else -> {
                with(holder){
                    val adapter = bindingAdapter as SettingsAdapter
                    adapter.dispatchItemClick(holder, bindingAdapterPosition)
                }
            }
        }
    }
}
