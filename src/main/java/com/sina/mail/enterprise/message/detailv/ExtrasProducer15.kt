/*
 * Supplies ViewModel creation extras: the given producer's result when a producer was passed,
 * otherwise the activity's default extras.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasProducer15(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override operator fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
