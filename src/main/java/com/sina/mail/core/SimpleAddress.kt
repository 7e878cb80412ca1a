/*
 * Gson-serializable email and name pair implementing SMAddress, whose conversion defers to
 * SMAddress's default toSimpleAddress.
 */
package com.sina.mail.core

import com.google.gson.annotations.SerializedName

data class SimpleAddress(
    @SerializedName("email")
    override val email: String,
    @SerializedName("name")
    override val name: String
) : SMAddress {

    override fun toSimpleAddress(): SimpleAddress {
        return super.toSimpleAddress()
    }

}
