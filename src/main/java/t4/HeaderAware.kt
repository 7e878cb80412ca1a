package t4

/** A list item that heads a group of rows under the sticky index headers. */
interface HeaderItem

/** An adapter that tells which item at a position is a header item. */
interface HeaderAware {
    fun getHeaderItem(position: Int): HeaderItem?
}
