package ixnovik.pojo

import com.google.gson.annotations.SerializedName

/**
 * @param depts departments
 * @param users users
 */
class DirectoryResult(
    @SerializedName("depts")
    val depts: List<Department>?,

    @SerializedName("users")
    val users: List<Contact>?
)
