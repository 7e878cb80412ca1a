/*
 * Yields CreationExtras for view model creation, preferring a caller-supplied producer over the
 * activity defaults.
 */
package com.sina.mail.enterprise.message

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasProducer9(private val extrasProducer: Function0<CreationExtras>?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override operator fun invoke(): CreationExtras {
        // A null producer falls back to the activity's default extras.
        return this.extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
