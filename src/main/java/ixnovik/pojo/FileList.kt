/*
 * Wraps the list of file strings found under the JSON key "file".
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class FileList(
    @SerializedName("file")
    val files: List<String>?
)
