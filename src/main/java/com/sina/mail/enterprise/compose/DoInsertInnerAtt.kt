/*
 * Converts a draft attachment to inline and, only if that succeeds, calls the web page's postImage
 * with its UUID.
 */
package com.sina.mail.enterprise.compose

internal suspend fun doInsertInnerAtt(
    activity: MessageComposeActivity,
    attItem: AttCardViewHolder.LocalDraftAttItem,
) {
    val result = activity.messageComposeViewModel.covertDraftAttToInner(attItem.draftAtt)
    if (result.isFailure) return
    activity.webView?.evaluateJavascript("postImage('${attItem.draftAtt.attUuid}')", null)
}
