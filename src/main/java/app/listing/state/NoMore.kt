/*
 * Work state saying no page follows pageKey. Because data is fixed at null, equality, hashCode and
 * toString differ only by pageKey; for example, NoMore(3) equals any other NoMore(3).
 */
package app.listing.state

import com.sina.mail.base.listing.Status

class NoMore<out T>(val pageKey: Any?) : WorkState<T>(Status.NO_MORE) {

    val data: T? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NoMore<*>) return false
        if (this.data != other.data) return false
        if (this.pageKey != other.pageKey) return false
        return true
    }

    override fun hashCode(): Int {
        return (data?.hashCode() ?: 0) * 31 + (pageKey?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "WorkStateNoMore(data=$data, pageKey=$pageKey)"
    }

}
