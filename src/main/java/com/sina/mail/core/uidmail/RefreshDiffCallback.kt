package com.sina.mail.core.uidmail

import com.sina.mail.core.utils.ToStringDiffCallback

/**
 * Both items must be Numbers; anything else throws ClassCastException.
 */
class RefreshDiffCallback : ToStringDiffCallback() {
    // Uids carry no content of their own: every uid found on both sides is reported as changed,
    // so its flags are synced again
    override fun isContentChanged(leftItem: Any, rightItem: Any): Boolean {
        (leftItem as Number).toLong()
        (rightItem as Number).toLong()
        return true
    }
}
