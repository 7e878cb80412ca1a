/*
 * Deletes the model's message as a one-item list and suspends while DeleteSingleMsgCollector
 * handles each emitted state.
 */
package com.sina.mail.enterprise.message.detailv

import app.message.MessageDetailModel

suspend fun MessageDetailActivity.deleteSingleMsg(model: MessageDetailModel) {
    messageViewModel.delete(listOf(model.message), false).collect(
        DeleteSingleMsgCollector(this, model)
    )
}
