package com.sina.mail.enterprise.message.detailv

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import functions.Function0

class StoreProducer2(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    /**
     * The activity's store keeps ViewModels alive across configuration changes.
     */
    override operator fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
