/*
 * Wraps a single, nullable file string read from the JSON key "file".
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class FileRef(
    @SerializedName("file")
    val file: String?
)
