/*
 * Work state for an empty result; any two instances are equal by status.
 */
package app.listing.state

import com.sina.mail.base.listing.Status

class Empty<out T> : WorkState<T>(Status.EMPTY) {
}
