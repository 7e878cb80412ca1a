/*
 * Work state for a load in progress. Equality and hashCode depend only on progress, so two Running
 * values holding equal Progress data compare equal.
 */
package app.listing.state

import com.sina.mail.base.listing.Status

class Running<out T>(val progress: Progress) : WorkState<T>(Status.RUNNING) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Running<*>) return false
        if (this.progress != other.progress) return false
        return true
    }

    override fun hashCode(): Int {
        return progress.hashCode()
    }

    override fun toString(): String {
        return "WorkStateRunning(progress=$progress)"
    }

}
