/*
 * Forwards each read to the wrapped Source and passes its result to readCallback, including -1 at
 * end of stream, so a running total must ignore negative values.
 */
package com.sina.mail.core.utils

import okio.Buffer
import okio.ForwardingSource
import okio.Source

class ProgressSource(
        source: Source,
        private val readCallback: (readBytes: Long) -> Unit) : ForwardingSource(source) {

    override fun read(sink: Buffer, byteCount: Long): Long {
        val bytesRead: Long = super.read(sink, byteCount)
        readCallback(bytesRead)
        return bytesRead
    }
}
