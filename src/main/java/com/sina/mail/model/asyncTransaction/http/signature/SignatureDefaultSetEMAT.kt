/*
 * Sends one signature id with a default flag to the enterprise service's setDefaultSignature, off
 * the calling thread. resume() stores a TransactionOperation in operation and submits it to the
 * shared executor. Its run() gets the token, makes the call, unwraps it with S() and gives the
 * result to doReport. Any exception goes to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.http.signature

import com.sina.mail.core.transaction.TransactionExecutor
import com.sina.mail.core.transaction.TransactionListener
import com.sina.mail.core.transaction.TransactionOperation
import com.sina.mail.model.asyncTransaction.http.MicroEMAT
import com.sina.mail.model.dao.GDAccount
import com.sina.mail.model.dvo.SMIdentifier
import com.sina.mail.util.ApiHelper

class SignatureDefaultSetEMAT(val id: String,
                              val defSign: Boolean,
                              identifier: SMIdentifier,
                              account: GDAccount,
                              delegate: TransactionListener) : MicroEMAT<Any>(identifier, account, delegate, 1, true, true) {

    override fun resume() {
        super.resume()
        operation = object : TransactionOperation() {
            override fun run() {
                super.run()

                try {

                    val token = enterpriseToken()

                    // id and defSign are passed through unchanged, so a false flag makes the same
                    // request with the flag cleared.
                    val response = ApiHelper.getInstance().enterpriseService
                            .setDefaultSignature(token, id, defSign).S()

                    doReport(response)

                } catch (e: Exception) {

                    errorHandler(e)
                }

            }
        }

        TransactionExecutor.getInstance().executor.execute(operation)
    }
}
