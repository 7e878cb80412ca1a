/*
 * Only groups enums naming hash and HMAC algorithms; the class holds no logic.
 */
package com.sina.mail.core.utils

class DigestUtil {

    enum class Algorithm {
        MD5,
        SHA1,
        SHA256,
        SHA512
    }

    enum class HmacAlgorithm {
        HMACSHA1;
    }

}
