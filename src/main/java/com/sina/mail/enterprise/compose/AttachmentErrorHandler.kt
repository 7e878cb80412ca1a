/*
 * On an attachment error it calls showProgressWithDefaults and shows a fixed toast. The Int
 * argument is ignored.
 */
package com.sina.mail.enterprise.compose

internal class AttachmentErrorHandler(private val activity: MessageComposeActivity): (Int?) -> Unit {
    override fun invoke(integer: Int?) {
        activity.showProgressWithDefaults()
        activity.showToast("\u6587\u4ef6\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9")
    }
}
