package common

/**
 * True for a plain address "local@domain" with a non-empty local part and a dotted domain.
 */
fun String.isValidEmail(): Boolean = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(this)

/**
 * The part before "@"; the whole text when it has no "@".
 */
fun String.localPart(): String = substringBefore("@")
