/*
 * When run, launches a coroutine in the activity's lifecycle scope that calls sendMail with the
 * attachments once the activity is started.
 */
package com.sina.mail.enterprise.migration

import androidx.lifecycle.lifecycleScope

class SendMailRunnable(private val activity: LocalFileListActivity, private val attachments: List<FileItem>) : Runnable {

    override fun run() {
        activity.lifecycleScope.launchWhenStarted {
            activity.sendMail(attachments)
        }
    }

}
