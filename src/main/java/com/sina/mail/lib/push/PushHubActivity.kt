package com.sina.mail.lib.push

import android.app.Activity
import android.os.Bundle

/**
 * Opened by a click on a push notification, with the payload in "pushExtraInfo". It starts the
 * screen the app's intent provider chooses for that payload and closes itself.
 */
open class PushHubActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extra = intent.getStringExtra("pushExtraInfo")
        SMPush.pushIntentListener?.createIntent(application, extra)?.let {
            startActivity(it)
        }
        finish()
    }
}
