/*
 * Builds a new AttCardAdapter on each call rather than sharing one.
 */
package com.sina.mail.enterprise.compose

internal object AttCardAdapterFactory : () -> AttCardAdapter {
    override fun invoke(): AttCardAdapter {
        return AttCardAdapter()
    }

}
