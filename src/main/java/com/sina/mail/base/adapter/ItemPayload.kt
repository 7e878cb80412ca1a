package com.sina.mail.base.adapter

/**
 * Lets an item expose an optional payload; getPayload may return null.
 */
interface ItemPayload {
    fun getPayload(): Any?
}
