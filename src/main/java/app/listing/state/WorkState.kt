/*
 * Base for listing work states, tagged by a Status. Its own equality compares status alone, which
 * Empty inherits. The Factory builds failed, running and success states with null keys or
 * Progress.INITIAL.
 */
package app.listing.state

import com.sina.mail.base.listing.Status

abstract class WorkState<out T>(val status: Status) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkState<*>) return false
        if (this.status != other.status) return false
        return true
    }

    override fun hashCode(): Int {
        return status.hashCode()
    }

    companion object Factory {

        fun <T> failed(error: Throwable): Failed<T> = Failed(null, error)

        fun <T> running(): Running<T> = Running(Progress.INITIAL)

        fun <T> success(data: T?): Success<T> = Success(data, null)

    }
}
