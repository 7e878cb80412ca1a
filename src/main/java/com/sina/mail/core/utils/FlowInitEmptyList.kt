/*
 * Singleton ArrayList of Nothing with zero capacity. Its add, addAll and set overloads throw,
 * while size and the lookup and remove overrides pass through to ArrayList.
 */
package com.sina.mail.core.utils

// Shared empty list used as an initial flow value; adding or replacing elements is unsupported.
internal object FlowInitEmptyList: ArrayList<Nothing>(0) {

    override val size: Int
        get() {
            return super.size
        }

    override fun add(element: Nothing): Boolean {
        throw UnsupportedOperationException()
    }

    override fun add(index: Int, element: Nothing) {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<Nothing>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(index: Int, elements: Collection<Nothing>): Boolean {
        throw UnsupportedOperationException()
    }

    /**
     * On the empty list the lookups give false for contains and -1 for both index searches.
     */
    override fun contains(element: Nothing): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: Nothing): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Nothing): Int {
        return super.lastIndexOf(element)
    }

    /**
     * remove finds nothing here, so it returns false instead of throwing.
     */
    override fun remove(element: Nothing): Boolean {
        return super.remove(element)
    }

    override fun set(index: Int, element: Nothing): Nothing {
        throw UnsupportedOperationException()
    }


}
