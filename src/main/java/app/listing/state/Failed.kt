/*
 * Work state for a failed load, holding the error and the key it failed for. Two instances are
 * equal when both error and key match, and hashCode mixes the same two fields.
 */
package app.listing.state

import com.sina.mail.base.listing.Status

class Failed<out T>(val key: Any?, val error: Throwable) : WorkState<T>(Status.FAILED) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Failed<*>) return false
        if (this.error != other.error) return false
        if (this.key != other.key) return false
        return true
    }

    override fun hashCode(): Int {
        return error.hashCode() * 31 + (key?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "WorkStateFailed(error=$error, key=$key)"
    }

}
