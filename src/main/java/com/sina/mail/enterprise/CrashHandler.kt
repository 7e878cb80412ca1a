/*
 * Installs itself as the process-wide uncaught exception handler when built and keeps the handler
 * it replaced. Each uncaught error goes to the filter first, and a true result stops there.
 * Otherwise the replaced handler gets the error. If there is none, the error is logged and the
 * process exits after about two seconds.
 */
package com.sina.mail.enterprise

import com.sina.mail.common.log.SMLog

class CrashHandler(
    val filter: (thread: Thread, throwable: Throwable) -> Boolean
) : Thread.UncaughtExceptionHandler {

    /**
     * 默认UncaughtExceptionHandler
     */
    var defaultHandler: Thread.UncaughtExceptionHandler? = null

    init {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        if (filter(t, e)) return
        val defUeh = defaultHandler
        if (defUeh != null && defUeh != this) {
            SMLog.defaultLog.errorWithTag("has defUeh ${defUeh}", "ERROR")
            defUeh.uncaughtException(t, e)
        } else {
            SMLog.defaultLog.errorWithTagAndThrowable("ERROR", "no defUeh, exit", e)
            try { Thread.sleep(2000) } catch (e1: InterruptedException) { /*ignored*/ }
            Runtime.getRuntime().exit(0)
        }
    }

}
