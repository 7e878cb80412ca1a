/*
 * One page of contacts, read from the "contact" key, with nullable paging counts pageSize, total
 * and totalMem.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class ContactPage(
    @SerializedName("contact")
    val contacts: List<Contact>?
) {
    @SerializedName("pageSize")
    val pageSize: Int? = null

    @SerializedName("total")
    val total: Int? = null

    @SerializedName("totalMem")
    val totalMem: Int? = null
}
