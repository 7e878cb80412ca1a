package com.sina.mail.lib.push

/**
 * One push platform. The platform hands its token to saveToken.
 */
abstract class PushController {

    abstract val platform: SMPush.Platform

    /**
     * The token last handed over by the platform; null until then.
     */
    var token: String? = null
        private set

    /**
     * Keeps the token and reports it, with the one it replaces, to SMPush.tokenListener.
     */
    fun saveToken(token: String) {
        val old = this.token
        this.token = token
        SMPush.tokenListener?.onTokenChanged(platform, old, token)
    }
}
