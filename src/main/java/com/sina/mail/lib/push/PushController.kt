package com.sina.mail.lib.push

/**
 * One push platform. The platform hands its token to saveToken.
 */
abstract class PushController {

    abstract val platform: SMPush.Platform

    /**
     * False where the platform can't run on this device; init then does nothing.
     */
    open val isAvailable: Boolean
        get() = true

    /**
     * The token last handed over by the platform; null until then.
     */
    var token: String? = null
        private set

    /**
     * Sets the platform up and asks it for its token.
     */
    open fun init() {
    }

    /**
     * Called once, after the controller became PushManager2.controller.
     */
    fun register() {
        init()
    }

    /**
     * Keeps the token and reports it, with the one it replaces, to SMPush.tokenListener.
     */
    fun saveToken(token: String) {
        val old = this.token
        this.token = token
        SMPush.tokenListener?.onTokenChanged(platform, old, token)
    }
}
