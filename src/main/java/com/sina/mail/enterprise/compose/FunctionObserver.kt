package com.sina.mail.enterprise.compose

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Adapts a function to a LiveData observer; equal to any observer adapting the same function.
class FunctionObserver(private val callback: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> =
        callback

    /**
     * Equality goes by the wrapped function alone, so another wrapper around the same callback
     * counts as the same observer.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) callback == other.functionDelegate else false
    }

    /**
     * Kept consistent with equals by hashing only the callback.
     */
    override fun hashCode(): Int {
        return callback.hashCode()
    }

    override fun onChanged(value: Any?) {
        callback.invoke(value)
    }
}
