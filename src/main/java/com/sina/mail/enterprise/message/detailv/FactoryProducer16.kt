package com.sina.mail.enterprise.message.detailv

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import functions.Function0

class FactoryProducer16(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    /**
     * Read on every call, so the activity's current default factory is used.
     */
    override operator fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
