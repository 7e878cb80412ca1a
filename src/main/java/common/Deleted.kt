package common

/**
 * Account event: the account [email] was logged out and its local data removed.
 */
data class Deleted(val email: String)
