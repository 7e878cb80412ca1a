/*
 * Wraps a lambda as a lifecycle Observer whose equality and hash come from that lambda. Two
 * wrappers of the same callback therefore count as one observer.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(
    private val callback: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        callback(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                this.callback == other.functionDelegate
    }

    override fun hashCode(): Int {
        return callback.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = callback
}
