package com.sina.mail.enterprise.compose

import android.content.Context
import android.content.Intent

/**
 * The composer's intents, callable while MessageComposeActivity is still on the exclusion list
 * (its companion builds the same intents). Extras: draftUuid and action.
 */
object ComposeIntentFactory {

    private const val COMPOSER = "com.sina.mail.enterprise.compose.MessageComposeActivity"

    fun createIntent(context: Context, draftUuid: String, action: String): Intent =
        Intent().setClassName(context, COMPOSER)
            .putExtra("draftUuid", draftUuid)
            .putExtra("action", action)

    fun createNewMailIntent(context: Context, draftUuid: String): Intent =
        createIntent(context, draftUuid, "actionWriteNewMail")
}
