/*
 * Extends the file downloader with share state and a default checksum check for shared
 * attachments. The check hashes the downloaded file with MD5 and compares the lowercase hex digest
 * with the server value after stripping surrounding quotes. A null or empty server checksum passes
 * without reading the file.
 */
package com.sina.mail.ixnovik

import com.sina.mail.core.utils.DigestUtil
import okio.ByteString
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

interface ENTSharedAttachment : ENTFileDownloader {

    val isShareEnabled: Boolean
    val sharedStatus: ENTCloudAttSharedStatus
    val isValid: Boolean

    override fun verifyChecksum(file: File, checksum: String?): Boolean {
        val ck = checksum
        return when {
            ck.isNullOrEmpty() -> true
            else -> {
                // strip the surrounding quotes of the server checksum
                val serverChecksum = ck.removePrefix("\"").removeSuffix("\"")
                // The algorithm is fixed to MD5. The when below covers every DigestUtil algorithm,
                // so it compiles as an exhaustive expression.
                val algorithm = DigestUtil.Algorithm.MD5
                val localChecksum = FileInputStream(file).use { stream ->
                    val digest = when (algorithm) {
                        DigestUtil.Algorithm.MD5 -> MessageDigest.getInstance("MD5")
                        DigestUtil.Algorithm.SHA1 -> MessageDigest.getInstance("SHA-1")
                        DigestUtil.Algorithm.SHA256 -> MessageDigest.getInstance("SHA-256")
                        DigestUtil.Algorithm.SHA512 -> MessageDigest.getInstance("SHA-512")
                    }
                    // Reads in 128 KiB chunks until read returns -1 at end of file. use closes the
                    // stream even if hashing throws.
                    val buffer = ByteArray(131072)
                    var read = stream.read(buffer)
                    while (read > 0) {
                        digest.update(buffer, 0, read)
                        read = stream.read(buffer)
                    }
                    // Gives 32 lowercase hex characters for MD5.
                    ByteString.of(*digest.digest()).hex()
                }
                // The comparison is exact and case-sensitive, so an uppercase server digest does
                // not match.
                serverChecksum == localChecksum
            }
        }
    }
}
