/*
 * Suspending send-button action that passes straight through to doSendAndFinish.
 */
package com.sina.mail.enterprise.compose

internal suspend fun MessageComposeActivity.submitBtnClick() {
    doSendAndFinish()
}
