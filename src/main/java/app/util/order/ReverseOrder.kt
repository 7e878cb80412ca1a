/*
 * Comparator that swaps its arguments, so sorting runs descending; reversed() returns
 * NaturalOrder.
 */
package app.util.order

import java.util.Comparator

internal object ReverseOrder : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrder
    }

}
