package com.sina.mail.enterprise.message.detailv

import app.message.MessageDetailModel
import util.toSingletonList

suspend fun MessageDetailActivity.deleteSingleMsg(model: MessageDetailModel) {
    messageViewModel.delete(model.message.toSingletonList(), isDragDeleting = false).collect(
        DeleteSingleMsgCollector(this, model)
    )
}
