/*
 * No-argument callback that only calls showProgressWithDefaults on the activity.
 */
package com.sina.mail.enterprise.compose

internal class AttachmentProgressHideHandler(private val activity: MessageComposeActivity): () -> Unit {
    override fun invoke() {
        activity.showProgressWithDefaults()
    }

}
