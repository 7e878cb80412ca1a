/*
 * Sends a stored message through the enterprise HTTP service on a background executor, with the
 * same steps as saving. run() loads the message by messagePKey, gets the token, uploads the body
 * parts, then passes all three to MailSender and reports the response through doReport. Any
 * exception is printed, logged under TAG and handed to errorHandler, so the listener learns of the
 * failure from there.
 */
package com.sina.mail.model.asyncTransaction.http

import com.sina.mail.MailApp
import com.sina.mail.core.transaction.TransactionExecutor
import com.sina.mail.core.transaction.TransactionListener
import com.sina.mail.core.transaction.TransactionOperation
import com.sina.mail.controller.outgoing.MailSender
import com.sina.mail.controller.sendmail.uploadatt.UploadBodyPart2Mail
import com.sina.mail.model.dao.GDAccount
import com.sina.mail.model.dvo.SMException
import com.sina.mail.model.dvo.SMIdentifier
import com.sina.mail.util.Logger

class SendMailEMAT(
        account: GDAccount,
        val messagePKey: Long,
        identifier: SMIdentifier,
        delegate: TransactionListener,
        isRepeat: Boolean) : MicroEMAT<Any?>(identifier, account, delegate, 32, true, isRepeat) {


    override fun resume() {
        super.resume()

        operation = object : TransactionOperation() {
            override fun run() {
                super.run()
                try {
                    val daoSession = MailApp.getInstance().daoSession
                    // The load happens on the executor thread at run time, not when resume() is
                    // called.
                    val message = daoSession.gdMessageDao.load(this@SendMailEMAT.messagePKey)

                    val token = enterpriseToken()

                    // 上传附件
                    val list = UploadBodyPart2Mail().uploadBodyParts(token, message)

                    // Sending uses the uploaded parts list, so the upload must finish first; if it
                    // throws, nothing is sent.
                    val response = MailSender().send(message, token, list)

                    doReport(response)

                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception during the send reaches errorHandler.
                    Logger.getInstance().logError(TAG, e)

                    errorHandler(e)
                }
            }
        }
        TransactionExecutor.getInstance().executor.execute(operation)
    }
    companion object {
        private const val TAG = "发送邮件"
    }

}
