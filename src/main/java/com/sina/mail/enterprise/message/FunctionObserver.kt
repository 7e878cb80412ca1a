/*
 * Wraps a Kotlin function as a LiveData Observer whose equality follows the wrapped function, so
 * two wrappers of one function compare equal.
 */
package com.sina.mail.enterprise.message

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(val function: Function1<T, Unit>) : Observer<T>, FunctionAdapter {

	override fun onChanged(value: T) = function(value)

	override fun getFunctionDelegate(): Function<*> = function

	/**
	 * Equal to any Observer that is also a FunctionAdapter with an equal delegate.
	 */
	override fun equals(other: Any?) =  other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate

	override fun hashCode() = function.hashCode()

}
