/*
 * Progress toward total for a key; INITIAL's fresh key matches only itself.
 */
package app.listing.state

data class Progress(val key: Any, val current: Long, val total: Long) {

    companion object {
        val INITIAL = Progress(Any(), 0, 0)
    }

}
