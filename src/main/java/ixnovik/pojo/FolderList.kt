/*
 * Wraps the folder list under the JSON key "folders". It stays null when that key is absent.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class FolderList(
    @SerializedName("folders")
    val folders: List<Folder>?
)
