/*
 * Asks the enterprise service to delete the signature with the given id, on the shared transaction
 * executor. The operation built in resume() gets the token, calls deleteSignature, unwraps it with
 * S() and hands the result to doReport. Failures take a separate route: the stack trace is printed
 * and the message logged, then the exception is passed to errorHandler.
 */
package com.sina.mail.model.asyncTransaction.http.signature

import android.util.Log

import com.sina.mail.core.transaction.TransactionExecutor
import com.sina.mail.core.transaction.TransactionListener
import com.sina.mail.core.transaction.TransactionOperation
import com.sina.mail.model.asyncTransaction.http.MicroEMAT
import com.sina.mail.model.dao.GDAccount
import com.sina.mail.model.dvo.SMIdentifier
import com.sina.mail.util.ApiHelper

class SignatureDeleteEMAT (val id: String,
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

                    val response = ApiHelper.getInstance().enterpriseService
                            .deleteSignature(token, id).S()

                    doReport(response)

                } catch (e: Exception) {
                    e.printStackTrace()

                    // The exception message goes to the Android log under a fixed tag before
                    // errorHandler runs, so it shows in logcat whatever the listener does with it.
                    Log.e("异常", "删除异常： ${e.message}")

                    errorHandler(e)
                }

            }
        }

        TransactionExecutor.getInstance().executor.execute(operation)
    }
}
