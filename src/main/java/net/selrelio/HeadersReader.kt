/*
 * Reads header lines into OkHttp Headers until an empty line, charging every line against one
 * shared budget.
 */
package net.selrelio

import okhttp3.Headers
import okio.BufferedSource

// 限制header的总长度，避免过大的header耗尽内存
class HeadersReader(val source: BufferedSource) {

    /**
     * Never reset, so a later readHeaders call starts with whatever budget remains;
     * readUtf8LineStrict throws EOFException when a line overruns it.
     */
    var limit: Long = 256 * 1024  // 256KB

    fun readHeaders(): Headers {
        val headers = Headers.Builder()

        while (true) {
            val headerLine: String = source.readUtf8LineStrict(limit)
            limit -= headerLine.length

            if (headerLine.isEmpty()) {
                break // 空行表示header读取完成
            } else {
                headers.add(headerLine) // 添加一行Header
            }
            // 每读取一行都会消耗总预算
        }
        return headers.build()
    }
}
