/*
 * Sealed list states in which only Item carries a value; the dialog helpers here reuse the other
 * cases as result markers.
 */
package com.sina.mail.enterprise.common

sealed interface ListState<T>{
    class IdleState<T> : ListState<T>
    class FailureState<T> : ListState<T>
    class EmptyState<T> : ListState<T>
    class LoadingState<T> : ListState<T>
    data class Item<T>(val item: T) : ListState<T>
}
