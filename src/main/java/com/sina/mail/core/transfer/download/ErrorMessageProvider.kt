package com.sina.mail.core.transfer.download

/**
 * Exposes an optional mapper from a failure to message text; null means there is no mapping.
 */
interface ErrorMessageProvider {
    val errorMessageMapper: ((Throwable) -> String)?
}
