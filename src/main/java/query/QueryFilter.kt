package query

/**
 * Which download tasks to observe: all of them, those of one account, or those with the given
 * ref ids.
 */
sealed class QueryFilter {
    object All : QueryFilter()
    data class Account(val account: String) : QueryFilter()
    data class Keys(val refIds: Set<String>) : QueryFilter()
}
