package util

import com.sina.mail.core.SimpleMsgException
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Throws [SimpleMsgException] with [message] when the text is null or empty; the caller shows the
 * message to the user.
 */
@OptIn(ExperimentalContracts::class)
fun String?.requireNotEmpty(message: String) {
    contract { returns() implies (this@requireNotEmpty != null) }
    if (isNullOrEmpty()) throw SimpleMsgException(message)
}
