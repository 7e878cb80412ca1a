/*
 * Work state holding loaded data and its page key. Equality needs both data and pageKey to match,
 * and hashCode is data's hash times 31 plus pageKey's hash, with null counting as 0.
 */
package app.listing.state

import com.sina.mail.base.listing.Status

class Success<out T>(val data: T?, val pageKey: Any?) : WorkState<T>(Status.SUCCESS) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Success<*>) return false
        if (this.data != other.data) return false
        if (this.pageKey != other.pageKey) return false
        return true
    }

    override fun hashCode(): Int {
        return (data?.hashCode() ?: 0) * 31 + (pageKey?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "WorkStateSuccess(data=$data, pageKey=$pageKey)"
    }

}
