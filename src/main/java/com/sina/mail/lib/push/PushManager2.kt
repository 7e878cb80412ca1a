package com.sina.mail.lib.push

object PushManager2 {

    /**
     * The controller of this device's push platform; null until AppInitializer creates it.
     */
    var controller: PushController? = null
}
