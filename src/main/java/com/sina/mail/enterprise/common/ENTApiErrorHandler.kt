/*
 * Maps enterprise API error codes to Chinese messages for the user and provides an interceptor
 * hook that never replaces a request.
 */
package com.sina.mail.enterprise.common

import app.mail.network.RequestTagBase
import okhttp3.Request
import okhttp3.Response

/**
 * Codes not listed return null; for example, 11560 falls through to else.
 */
val entApiErrorMsgParser: (Int) -> String? = {
    when (it) {
        11550 -> "触犯反垃圾规则"
        11551 -> "触犯试用用户反垃圾规则"
        11552 -> "保存已发送失败"
        11553 -> "获取上传附件失败"
        11554 -> "附件大小超限"
        11555 -> "发件人地址不正确"
        11556 -> "收件人地址不正确"
        11557 -> "抄送人地址不正确"
        11558 -> "密送人地址不正确"
        11559 -> "收件人过多"

        11561 -> "收件人为空"
        11565 -> "定时发信时间早于当前时间，请重新设置"
        11576 -> "手机号码邮箱未激活"
        11505 -> "token验证错误, 重试或重新获取token后再试"

        11547 -> "账号安全性过低，限制发信"

        41001 -> "达到发信限制"
        41003 -> "单封邮件收件账号不能超过200人"

        50010 -> "邮件发送成功，但邮箱已超容，无法保存到已发送邮件夹。请尽快清理邮箱或联系管理员扩容。"

        60013 -> "参数错误"
        60014 -> "验证码错误"

        // Codes 1002 and 1003 share the message for a wrong account or password.
        1002, 1003 -> "邮箱账号或密码输入有误"
        1019 -> "需要进行手机验证"
        1020 -> "需要进行手机绑定"
        else -> null
    }
}

// No API error leads to a replacement request.
val entApiErrorInterceptorHandler: (Int, RequestTagBase, Request, Response) -> Request? = {
    errorCode : Int, requestTag : RequestTagBase, request : Request, response : Response ->
    null
}
