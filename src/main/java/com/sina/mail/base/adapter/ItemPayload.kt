package com.sina.mail.base.adapter

/**
 * Lets an item expose its payload, the key that selection keeps.
 */
interface ItemPayload {
    val payload: Any
}
