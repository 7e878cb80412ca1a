/*
 * Supplies a bridge handler that ignores incoming data and never calls back.
 */
package com.sina.mail.enterprise.reportandclockin

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

class EmptyJsHandler: BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        // Intentionally empty
    }
}
