/*
 * Compose list entry wrapping one MediaFile; its ordering delegates to the MediaFile comparison.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.common.entity.MediaFile

data class MediaFileItem(val mediaFile: MediaFile) :
    ComposeListItem, Comparable<MediaFileItem> {

    override fun compareTo(other: MediaFileItem): Int {
        return mediaFile.compareTo(other.mediaFile)
    }
}
