/*
 * Returns the activity's ViewModelStore, read afresh on each invocation instead of captured at
 * construction.
 */
package com.sina.mail.enterprise.message

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class StoreProducer8(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
