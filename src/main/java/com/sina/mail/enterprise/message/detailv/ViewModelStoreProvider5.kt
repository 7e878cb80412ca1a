/*
 * Returns the activity's own ViewModelStore on each call, so ViewModels obtained through it share
 * that activity's scope.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider5(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
