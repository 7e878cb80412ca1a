/*
 * Starts the SPNS client from the config and stores its AID as the push token; requestToken is
 * called by SpnsPushService once an AID event arrives.
 */
package com.sina.mail.lib.push

import android.app.NotificationManager
import com.sina.mail.lib.push.SMPush.Platform
import com.sina.mail.lib.push.SMPush.SpnsConfig
import common.CommonUtils
import app.push.log.Logger2
import spns.SpnsManager

class SpnsPushController(val config: SpnsConfig) : PushController() {

    override val platform = Platform.SPNS


    override fun init() {
        // Unavailable platforms skip setup entirely, so no channel is created and the client is
        // not started.
        if (!isAvailable) return
        CommonUtils.logPush("Init platform $platform")

        try {
            val manager = SpnsManager.getInstance(SMPush.appContext)
            val channelId = NotificationChannels.createChannel(
                SMPush.appContext,
                "SinaSpnsChannel",
                "邮箱系统通知",
                NotificationManager.IMPORTANCE_NONE
            )
            manager.configure(
                config.id,
                SMPush.appContext.packageName,
                config.userAgent,
                config.serviceAction,
                config.receiverAction,
                config.vendor,
                config.code,
                channelId
            )
            // Any Throwable from channel creation through start goes to the error listener rather
            // than escaping init.
            manager.prepare()
            manager.setEnabled(true)
            manager.start()
        } catch (e: Throwable) {
            SMPush.errorListener?.onError(Platform.SPNS, e)
        }
    }


    fun requestToken() {
        if (!isAvailable) return
        // The client's AID serves as the token handed to saveToken.
        val aid = SpnsManager.getInstance(SMPush.appContext).client.readAid()
        Logger2.i("AID: $aid")
        saveToken(aid)
    }
}
