/*
 * Base unchecked exception; message defaults to empty and cause to null.
 */
package com.sina.mail.core

open class SMException @JvmOverloads constructor(
    message: String = "",
    cause: Throwable? = null,
) : RuntimeException(message, cause)
