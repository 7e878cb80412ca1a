package com.sina.mail.enterprise.reportandclockin

import v1.a_2
import v1.d_2

/**
 * Accepts any call and does nothing; the given callback is never invoked.
 */
class EmptyJsHandler: a_2 {
    override fun a(data: String?, function: d_2?) {
        // Intentionally empty
    }
}
