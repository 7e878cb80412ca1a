package com.sina.mail.common.entity

import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import kotlinx.parcelize.Parcelize

/**
 * A picked photo, video or document: its content uri, display name, size in bytes, date (seconds,
 * as MediaStore keeps it) and MIME type. Ordered newest first.
 */
sealed class MediaFile : Parcelable, Comparable<MediaFile> {
    abstract val uri: Uri
    abstract val name: String
    abstract val size: Long
    abstract val dateAdd: Long
    abstract val mimeType: String

    override fun compareTo(other: MediaFile): Int = other.dateAdd.compareTo(dateAdd)

    @Parcelize
    data class Image(
        override val uri: Uri, override val name: String, override val size: Long,
        override val dateAdd: Long, override val mimeType: String
    ) : MediaFile()

    @Parcelize
    data class Video(
        override val uri: Uri, override val name: String, override val size: Long,
        override val dateAdd: Long, override val mimeType: String, val duration: Int
    ) : MediaFile() {
        /** "m:ss" of the duration (milliseconds). */
        val durationText: String get() = "%d:%02d".format(duration / 60000, duration / 1000 % 60)
    }

    @Parcelize
    data class Doc(
        override val uri: Uri, override val name: String, override val size: Long,
        override val dateAdd: Long, override val mimeType: String
    ) : MediaFile()

    companion object {
        /** The columns FilePicker reads for a picked document. */
        val fileQueryProjection = lazy {
            arrayOf(
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DURATION
            )
        }
    }
}
