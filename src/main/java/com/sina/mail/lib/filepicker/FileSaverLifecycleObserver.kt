/*
 * Watches a lifecycle owner's events and ignores every one except ON_DESTROY, on which it throws
 * NullPointerException.
 */
package com.sina.mail.lib.filepicker

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class FileSaverLifecycleObserver(
    private val activityHolder: ActivityHolder
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            throw NullPointerException()
        }
    }
}
