/*
 * Returns the activity's ViewModelStore, read from the activity on each call.
 */
package com.sina.mail.enterprise.compose

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider3(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
