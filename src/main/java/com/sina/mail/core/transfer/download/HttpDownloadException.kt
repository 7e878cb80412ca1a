package com.sina.mail.core.transfer.download

import com.sina.mail.core.SMException

/**
 * A download failure that carries one of the integer codes below, with either supplied text or the
 * code itself as the message.
 */
class HttpDownloadException : SMException {

    constructor(code: Int, msg: String) : super(msg) {
        this.code = code
    }

    /**
     * Without a message, the code's decimal text becomes the message, so code 3 gives "3".
     */
    constructor(code: Int, cause: Throwable? = null) : super(code.toString(), cause) {
        this.code = code
    }

    @Suppress("MemberVisibilityCanBePrivate")
    val code: Int

    companion object {
        /**初始化下载信息失败*/
        const val INIT_FAIL = 0
        /**http response info 错误*/
        const val HTTP_INFO_INVALID = 1
        const val HTTP_ERROR = 2
        const val ETAG_CHANGED = 3
        const val CONTENT_LENGTH_CHANGED = 4
        const val ETAG_VERIFY_FAIL = 5
        const val CONTENT_LENGTH_VERIFY_FAILED = 6
        const val FILE_RENAME_FAILED = 7
        /**
         * The only negative code, separate from the specific codes 0 to 7.
         */
        const val UNKNOWN = -1
    }
}
