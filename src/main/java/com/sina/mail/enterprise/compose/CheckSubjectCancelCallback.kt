/*
 * Callback taking an optional Throwable that only logs a debug line under its tag.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.common.log.SMLog

private class CheckSubjectCancelCallback(private val tag: String) :
    (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        SMLog.debugWithTag(tag, "cont canceled")
    }

}
