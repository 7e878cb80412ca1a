/*
 * Supplies the activity's default ViewModelProvider.Factory on demand, read at each call rather
 * than at construction.
 */
package com.sina.mail.enterprise.message

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class FactoryProducer7(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override operator fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
