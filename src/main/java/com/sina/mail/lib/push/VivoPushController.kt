/*
 * Turns on vivo push when the platform is available; the registration id arrives later in
 * VIVOPushReceiver, not here.
 */
package com.sina.mail.lib.push

import com.sina.mail.lib.push.SMPush.Platform
import com.vivo.push.PushClient
import common.CommonUtils

class VivoPushController :PushController() {
    override val platform = Platform.VIVO


    override fun init() {
        if (!isAvailable) return

        CommonUtils.logPush("Init platform $platform")

        PushClient.getInstance(SMPush.appContext).turnOnPush {
            // A nonzero status code is reported as an error carrying that code.
            if (it != 0) {
                SMPush.errorListener?.onError(platform, IllegalStateException("VIVO InitPush error $it"))
            }
        }
    }
}
