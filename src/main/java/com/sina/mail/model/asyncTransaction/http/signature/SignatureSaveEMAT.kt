/*
 * Sends a signature's title, content and optional id to the enterprise service's saveSignature, on
 * the shared transaction executor. resume() stores the operation in the inherited field and
 * submits it. run() gets the token, makes the call, unwraps it with S() and passes the result to
 * doReport. Any exception is handed to errorHandler without extra logging.
 */
package com.sina.mail.model.asyncTransaction.http.signature

import com.sina.mail.core.transaction.TransactionExecutor
import com.sina.mail.core.transaction.TransactionListener
import com.sina.mail.core.transaction.TransactionOperation
import com.sina.mail.model.asyncTransaction.http.MicroEMAT
import com.sina.mail.model.dao.GDAccount
import com.sina.mail.model.dvo.SMIdentifier
import com.sina.mail.util.ApiHelper

class SignatureSaveEMAT(val title: String,
                        val content: String,
                           val id: String?,
                           identifier: SMIdentifier,
                           account: GDAccount,
                           delegate: TransactionListener
) : MicroEMAT<Any>(identifier, account, delegate, 1, true, true) {

    override fun resume() {
        super.resume()
        operation = object : TransactionOperation() {
            override fun run() {
                super.run()

                try {
                    val token = enterpriseToken()

                    val response = ApiHelper.getInstance().enterpriseService
                            .saveSignature(token, title, content, id).S()

                    doReport(response)

                } catch (e: Exception) {

                    errorHandler(e)
                }

            }
        }

        TransactionExecutor.getInstance().executor.execute(operation)
    }
}
