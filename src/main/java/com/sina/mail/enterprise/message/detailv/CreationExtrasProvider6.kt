/*
 * Supplies CreationExtras at call time, using the optional producer's result when it is given and
 * otherwise the activity's default extras.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider6(
    private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity
) : () -> CreationExtras {
    override operator fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
