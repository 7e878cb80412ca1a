/*
 * Saves a stored message through the enterprise HTTP service on a background executor. resume()
 * builds a TransactionOperation whose run() loads the message row by messagePKey, gets the
 * enterprise token, uploads the body parts, then gives the message, token and upload result to
 * MailSaver and hands the response to doReport. The operation is assigned to the inherited
 * operation field before it is submitted, and errors are logged under TAG.
 */
package com.sina.mail.model.asyncTransaction.http

import com.sina.mail.MailApp
import com.sina.mail.core.transaction.TransactionExecutor
import com.sina.mail.core.transaction.TransactionListener
import com.sina.mail.core.transaction.TransactionOperation
import com.sina.mail.controller.outgoing.MailSaver
import com.sina.mail.controller.sendmail.uploadatt.UploadBodyPart2Mail
import com.sina.mail.model.dao.GDAccount
import com.sina.mail.model.dvo.SMException
import com.sina.mail.model.dvo.SMIdentifier
import com.sina.mail.util.Logger

class SaveMailEMAT(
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
                    // The row is read inside run() on the executor thread, so it reflects the
                    // database when the operation starts.
                    val message = daoSession.gdMessageDao.load(this@SaveMailEMAT.messagePKey)

                    val token = enterpriseToken()

                    // 上传附件
                    val list = UploadBodyPart2Mail().uploadBodyParts(token, message)

                    // save depends on the list from the upload step, so if the upload throws,
                    // MailSaver is never called.
                    val response = MailSaver().save(message, token, list)

                    doReport(response)

                } catch (e: Exception) {
                    // Any exception during the save reaches errorHandler.
                    Logger.getInstance().logError(TAG, e)

                    errorHandler(e)
                }
            }
        }
        TransactionExecutor.getInstance().executor.execute(operation)
    }

    companion object {
        private const val TAG = "保存邮件"
    }

}
