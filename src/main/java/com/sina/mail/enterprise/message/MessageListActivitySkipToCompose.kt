/*
 * Creates an empty draft with no recipients, then opens the composer on that draft's id, or shows
 * a failure toast if creation fails.
 */
package com.sina.mail.enterprise.message

import com.sina.mail.core.SMRecipient
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.compose.MessageComposeActivity
import com.sina.mail.enterprise.compose.MessageComposeViewModel

suspend fun MessageListActivity.skipToCompose(composeViewModel: MessageComposeViewModel) {
    val newDraftResult = composeViewModel.createEmptyDraft(null, SMRecipient.EMPTY)
    if (newDraftResult.isSuccess) {
        // getOrThrow cannot throw here because isSuccess was checked first.
        startActivitySafely(
            MessageComposeActivity.ComposeIntentFactory.createNewMailIntent(
                this, newDraftResult.getOrThrow().meta.id
            ),
            null
        )
    } else {
        showToast(getString(R.string.compose_draft_init_failure))
    }
}
