/*
 * Unchecked exception for push token faults; MiPushReceiver and VIVOPushReceiver report it for
 * empty tokens.
 */
package com.sina.mail.lib.push.error

class PushTokenError : RuntimeException {
    constructor(msg: String? = null):super(msg)
    constructor(cause: Throwable):super(cause)
}
