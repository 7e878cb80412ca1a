/*
 * SMException subtype that requires a message and passes no cause.
 */
package com.sina.mail.core

open class SimpleMsgException(msg: String) : SMException(msg)
