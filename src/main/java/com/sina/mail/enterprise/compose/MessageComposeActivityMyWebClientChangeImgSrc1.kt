/*
 * Waits for the draft's attachments to finish transferring, then swaps each cid reference in the
 * web view from attUuid to url.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.core.transfer.TaskState
import kotlinx.coroutines.flow.first

internal class MessageComposeActivityMyWebClientChangeImgSrc1(
    private val activity: MessageComposeActivity
) {

    suspend fun invoke() {

        // Suspends until a non-empty list has every task SUCCEED or FAILED.
        val attList = activity.messageComposeViewModel.repo
            .draftAttFlow(activity.draftUuid)
            .first { it.isNotEmpty() && !it.any { it.taskState != TaskState.SUCCEED && it.taskState != TaskState.FAILED } }

        for (att in attList) {
            activity.webView?.evaluateJavascript(
                "changeBodyByCacheAtt('cid:${att.attUuid}','cid:${att.url}')",null
            )
        }
    }
}
