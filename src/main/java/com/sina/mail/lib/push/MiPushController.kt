/*
 * Registers the app with Xiaomi push using the fixed id and key in SMPush.MiConfig, and skips
 * devices where the controller reports itself unavailable.
 */
package com.sina.mail.lib.push

import com.sina.mail.lib.push.SMPush.Platform
import com.xiaomi.mipush.sdk.MiPushClient
import common.CommonUtils

/**
 * Controller for Xiaomi's push; the token arrives in MiPushReceiver.onReceiveRegisterResult.
 */
class MiPushController : PushController() {

    override val platform = Platform.MI

    override fun init() {
        if (!isAvailable) return
        CommonUtils.logPush("Init platform $platform")
        // SMPush.appContext must already be set, since it is lateinit.
        MiPushClient.registerPush(SMPush.appContext, SMPush.MiConfig.APP_ID, SMPush.MiConfig.APP_KEY)
    }
}
