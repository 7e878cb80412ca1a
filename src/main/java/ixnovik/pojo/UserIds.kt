/*
 * Wraps a nullable user id from "uid". The private gid field is never read within this class.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

/**
 * @param uid user id
 */
class UserIds(
    @SerializedName("uid")
    val uid: String?
) {
    @SerializedName("gid")
    private val gid: String? = null
}
