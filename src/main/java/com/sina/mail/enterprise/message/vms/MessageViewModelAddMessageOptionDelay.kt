/*
 * Hands a list of message actions to the repository to run after a delay, logging any thrown error
 * instead of propagating it.
 */
package com.sina.mail.enterprise.message.vms

import com.sina.mail.common.log.SMLog
import com.sina.mail.core.MessageAction

internal fun MessageViewModel.addMessageOptionDelay(options: List<MessageAction>, delay: Long) {

    try {
        messageRepo.scheduleOptions(options, delay)
    } catch (e: Throwable) {
        SMLog.defaultLog.errorFromThrowable(e)
    }
}
