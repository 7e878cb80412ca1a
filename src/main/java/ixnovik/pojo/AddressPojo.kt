/*
 * Gson-mapped email address that implements SMAddress, exposing null-safe email and name getters.
 * toAddress builds a SimpleAddress from it: the email is lower-cased with Locale.ROOT, a fixed
 * placeholder is used when the email is missing or empty, and a blank name falls back to the
 * email's local part.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName
import com.sina.mail.core.SMAddress
import com.sina.mail.core.SimpleAddress
import java.util.Locale

data class AddressPojo constructor(

    @SerializedName("email")
    private val _email: String? = null,

    @SerializedName("name")
    private val _name: String? = null

): SMAddress {

    override val email: String get() =  _email ?: ""

    override val name: String get() =  _name ?: ""

    override fun toSimpleAddress(): SimpleAddress {
        return super.toSimpleAddress()
    }

    fun toAddress(): SimpleAddress {
        val email = _email?.lowercase(Locale.ROOT)
        if (email.isNullOrEmpty()) {
            return SimpleAddress("empty@uknown.com", "empty")
        }
        var name = _name
        if (name.isNullOrEmpty()) name = email.substringBefore("@", email)
        return SimpleAddress(email, name)
    }

    override fun toString(): String {
        return "ENTAddressPojo(_email=$_email, _name=$_name)"
    }

}
