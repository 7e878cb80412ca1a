/*
 * Describes one local file as a list row and derives its display data once, at construction: the
 * icon resource, the thumbnail source (the file path or the icon) and the Glide placeholder
 * options. Rows are diffed by path, and the path is sent as the change payload.
 */
package com.sina.mail.enterprise.migration

import ch.qos.logback.classic.spi.b_2
import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.base.adapter.ItemPayload
import com.bumptech.glide.request.RequestOptions
import com.sina.mail.enterprise.util.FileIconUtil

data class FileItem(
        val path: String,
        val name: String,
        val mime: String,
        val displaySize: String
) : DiffItem, ItemPayload {

    val key = path

    val iconRes = FileIconUtil.getIconRes(mime)

    val isVideo = b_2.y(mime)

    val thumbnail: Any = if (isVideo || b_2.x(mime)) {
        path
    } else {
        iconRes
    }

    val thumbOptions = if (b_2.x(mime) || isVideo) {
        RequestOptions().placeholder(iconRes)
    } else {
        null
    }

    override fun isSameItem(other: Any?): Boolean = other is FileItem && other.path == path

    /**
     * Data-class equality covers only path, name, mime and displaySize, and the derived body
     * properties follow from these.
     */
    override fun isSameContent(other: Any?): Boolean = this == other

    override val payload: Any get() = key
}
