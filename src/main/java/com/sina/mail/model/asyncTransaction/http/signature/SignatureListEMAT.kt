/*
 * Fetches the account's enterprise signature list on the shared executor and hands the S() result
 * to doReport. parseCompletionData is overridden. When it gets an ENTSignatureInfo and
 * syncMainSignature is set, it copies the server's current default signature content into the
 * local signature row found under -1L and makes that row the account's main signature. In every
 * case it returns whatever the base implementation produces.
 */
package com.sina.mail.model.asyncTransaction.http.signature

import com.sina.mail.core.transaction.TransactionExecutor
import com.sina.mail.core.transaction.TransactionListener
import com.sina.mail.core.transaction.TransactionOperation
import com.sina.mail.model.asyncTransaction.http.MicroEMAT
import com.sina.mail.model.dao.GDAccount
import com.sina.mail.model.dao.GDSignature
import com.sina.mail.model.dvo.SMIdentifier
import com.sina.mail.model.dvo.gson.ENTSignatureInfo
import com.sina.mail.model.dvo.gson.SignatureInfo
import com.sina.mail.model.proxy.AccountManager
import com.sina.mail.util.ApiHelper

class SignatureListEMAT (private val syncMainSignature : Boolean = false,
                         identifier: SMIdentifier,
                         val account: GDAccount,
                         delegate: TransactionListener) : MicroEMAT<Any>(identifier, account, delegate, 1, true, true) {

    override fun parseCompletionData(resultData: Any?): Any {

        // Any other result type, or a false syncMainSignature, goes straight to the superclass
        // call.
        if (resultData is ENTSignatureInfo && syncMainSignature) {

            // 扁平化结构
            val list = ArrayList<SignatureInfo>().apply {
                addAll(resultData.ent)
                addAll(resultData.weibo)
                addAll(resultData.user)
            }

            // 当前使用的默认签名
            val default = resultData.default

            // the last matching entry wins
            val defaultSig = list.lastOrNull { it.id == default } ?: SignatureInfo("", "", "")

            val signatureProxy = AccountManager.getSignatureProxy()

            // 本地默认主签名
            val mainSignature = signatureProxy.findSignature(accountId, -1L)
                    ?.also { it.content = defaultSig.content } ?:
                    GDSignature(null,
                            -1L,
                            "文字签名",
                            defaultSig.content,
                            account.pkey)

            signatureProxy.saveSignature(mainSignature)

            if (syncMainSignature) {
                signatureProxy.setMainSignature(account, mainSignature.pKey)
            }
        }

        return super.parseCompletionData(resultData)
    }

    override fun resume() {
        super.resume()
        operation = object : TransactionOperation() {
            override fun run() {
                super.run()

                try {

                    val token = enterpriseToken()

                    val response = ApiHelper.getInstance().enterpriseService
                            .getSignatureList(token).S()

                    doReport(response)


                } catch (e: Exception) {

                    errorHandler(e)
                }

            }
        }

        TransactionExecutor.getInstance().executor.execute(operation)
    }
}
