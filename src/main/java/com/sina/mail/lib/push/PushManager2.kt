package com.sina.mail.lib.push

import android.os.Build

object PushManager2 {

    /**
     * The controller of this device's push platform; null until AppInitializer creates it.
     */
    var controller: PushController? = null

    /**
     * The controller for this device among the offered platforms: the maker's own push where the
     * device has it (Huawei, Xiaomi, vivo), else SPNS.
     */
    fun createController(configs: List<Any>): PushController {
        val maker = Build.MANUFACTURER.lowercase()
        return when {
            maker == "huawei" && configs.any { it is SMPush.HuaweiConfig } -> HwPushController()
            maker == "xiaomi" && configs.any { it is SMPush.MiConfig } -> MiPushController()
            maker == "vivo" && configs.any { it is SMPush.VivoConfig } -> VivoPushController()
            else -> SpnsPushController(configs.filterIsInstance<SMPush.SpnsConfig>().first())
        }
    }
}
