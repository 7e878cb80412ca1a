/*
 * Login result for a user. It holds the token, enterprise id, the user's mail domains and a few
 * profile strings. The domains getter lower-cases the raw "domains" list once and caches the
 * result in a body field. Body fields are not part of the data-class equals, hashCode or copy. The
 * nested TelInfo reads three optional phone-check strings from a loosely typed JSON value.
 */
package ixnovik.pojo

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * ENT User Info
 */
data class UserInfo(
    @SerializedName("token")
    val token: String,

    @SerializedName("enterprise_id")
    val enterpriseId: Long?,

    @SerializedName("domains")
    private val _domains: List<String>?,

    @SerializedName("realname")
    val realname: String?,

    @SerializedName("office")
    val office: String?,

    @SerializedName("chat_id")
    val chatId: String?,
) {
    /**
     * Cache for the lower-cased domains. It is null until domains is first read.
     */
    private var domainsLower: List<String>? = null
    val domains: List<String>
        get() {
            // On the first read, ["Example.COM"] becomes ["example.com"], and a null raw list
            // becomes an empty list. The result is stored, and later reads return that same list
            // without recomputing.
            val res = domainsLower
                ?: (_domains?.map { it.lowercase(Locale.ROOT) } ?: emptyList())
                    .also { domainsLower = it }
            return res
        }

    override fun toString(): String {
        return "ENTUserInfoPojo(token=$token, enterpriseId=$enterpriseId, _domains=$_domains, realname=$realname, office=$office, chatId=$chatId)"
    }

    class TelInfo(
        @SerializedName("tel_token")
        val telToken: String?,

        @SerializedName("chk_tel_params")
        val chkTelParams: String?,

        @SerializedName("telephone")
        val telephone: String?,
    ) {
        companion object {
            // Returns null unless the source is a JSON object
            fun fromJson(src: Any?): TelInfo? {
                // Any input that is not a JsonObject, including null or a JSON string, yields
                // null.
                val obj = src as? JsonObject ?: return null
                return TelInfo(
                    telToken = obj.get("tel_token")?.let {
                        it as? JsonPrimitive
                    }?.asString,
                    chkTelParams = obj.get("chk_tel_params")?.let {
                        it as? JsonPrimitive
                    }?.asString,
                    telephone = obj.get("telephone")?.let {
                        it as? JsonPrimitive
                    }?.asString,
                )
            }
        }
    }
}
