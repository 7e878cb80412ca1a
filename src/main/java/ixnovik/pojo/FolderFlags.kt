/*
 * Three nullable booleans read from the pop, sys and user keys of a folder's flags object.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class FolderFlags(
    @SerializedName("pop")
    val pop: Boolean?,

    @SerializedName("sys")
    val sys: Boolean?,

    @SerializedName("user")
    val user: Boolean?
)
