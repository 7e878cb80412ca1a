/*
 * Passes each RecyclerView child's attach and detach on to views that implement
 * RecyclerViewAttachable, with true on attach and false on detach; other views are ignored.
 */
package com.sina.mail.enterprise.message

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.sina.mail.base.widget.RecyclerViewAttachable

class ChildAttachStateListener :
    RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        (view as? RecyclerViewAttachable)?.setAttachedToRecyclerView(true)
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        (view as? RecyclerViewAttachable)?.setAttachedToRecyclerView(false)
    }

}
