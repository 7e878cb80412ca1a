/*
 * Pushes RecyclerView child attach and detach events down into each child's view tree, calling
 * setAttachedToRecyclerView on every RecyclerViewAttachable view found. attach builds the helper,
 * and its init registers it both as the RecyclerView's child-attach listener and as an observer of
 * the context's lifecycle. On ON_DESTROY it unregisters the child listener.
 */
package com.sina.mail.base.widget

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewChildrenAttachHelper private constructor(private val recyclerView: RecyclerView) :
    RecyclerView.OnChildAttachStateChangeListener, LifecycleEventObserver {

    /**
     * Notifies the child itself, then each of its descendants through the recursive walk, so
     * nested attachable views also get true.
     */
    override fun onChildViewAttachedToWindow(view: View) {
        (view as? RecyclerViewAttachable)?.setAttachedToRecyclerView(true)
        (view as? ViewGroup)?.children?.forEach {
            RecyclerViewAttachable.AttachStateUtil.setAttachedRecursively(it, true)
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        (view as? RecyclerViewAttachable)?.setAttachedToRecyclerView(false)
        (view as? ViewGroup)?.children?.forEach {
            RecyclerViewAttachable.AttachStateUtil.setAttachedRecursively(it, false)
        }
    }

    /**
     * Other lifecycle events are ignored; only destroy removes the child listener.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            recyclerView.removeOnChildAttachStateChangeListener(this)
        }
    }

    init {
        // Only attaches when the RecyclerView lives in a lifecycle-aware context
        (recyclerView.context as? LifecycleOwner)?.lifecycle?.also {
            it.addObserver(this)
            recyclerView.addOnChildAttachStateChangeListener(this)
        }
    }

    companion object {
        fun attach(recyclerView: RecyclerView): RecyclerViewChildrenAttachHelper =
            RecyclerViewChildrenAttachHelper(recyclerView)
    }
}
