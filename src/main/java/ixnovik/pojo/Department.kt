/*
 * Gson model of a department node whose "item" array holds nested Department objects, so the whole
 * tree is parsed recursively. fullPath is @Transient, so Gson ignores it. It is mutable and holds
 * only what code assigns.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class Department(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String?,

    @SerializedName("navIds")
    val navIds: String?,

    @SerializedName("item")
    val items: List<Department>?
) {
    @SerializedName("enterpriseId")
    private val enterpriseId: Long? =  null

    @SerializedName("intr")
    val intro: String? = null

    @SerializedName("quotalimit")
    val quotaLimit: String? = null

    @SerializedName("parent")
    val parent: String? = null

    @SerializedName("count")
    val count: Int? = null

    @SerializedName("count_only")
    val countOnly: Int? = null

    @Transient
    var fullPath: String? = null
}
