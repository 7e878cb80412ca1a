/*
 * Encrypts text with an RSA public key built from a Base64 constant. loadPublicKey supplies a key
 * that encryptWithPublicKey can take. Both methods log any exception and return null instead of
 * throwing.
 */
package com.sina.mail.core.utils

import com.sina.mail.common.log.SMLog
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.toByteString

object RsaCipherUtil {
    /**
     * Text is encoded as UTF-8 and encrypted in a single doFinal with PKCS#1 v1.5 padding, so it
     * must fit in one block (key size in bytes minus 11). Longer input throws and gives null. The
     * output is Base64 of the ciphertext.
     */
    fun encryptWithPublicKey(pk: PublicKey, text: String): String? {
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, pk)

            val encryptedBytes = cipher.doFinal(text.toByteArray())
            return encryptedBytes.toByteString().base64()
        } catch (e: Exception) {
            SMLog.defaultLog.errorWithTagAndThrowable("RsaUtil", "", e)
            return null
        }
    }

    fun loadPublicKey(): PublicKey? {
        try {
            // decodeBase64 returns null for malformed Base64. That case, or an empty result,
            // returns null before any key parsing.
            val publicKeyBytes = PUBLIC_KEY_B64
                    .decodeBase64()
                    ?.toByteArray()
            if (publicKeyBytes == null || publicKeyBytes.isEmpty()) {
                return null
            }

            // The bytes are parsed as an X.509 SubjectPublicKeyInfo structure, and a malformed one
            // throws into the catch below.
            val publicSpec = X509EncodedKeySpec(publicKeyBytes)
            val keyFactory = KeyFactory.getInstance(ALGORITHM)
            return keyFactory.generatePublic(publicSpec)
        } catch (e: Exception) {
            SMLog.defaultLog.errorWithTagAndThrowable("RsaUtil", "", e)
            return null
        }
    }

    private const val ALGORITHM = "RSA"
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    private const val PUBLIC_KEY_B64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDopHR7VEbRwTw5ikgrGiJtTdeeYn6SljnUQgkWchgrQuI6kGvl7Upj493SiErhBrx0JvS+PJNdRyAGXi043SlP8QJ4b+PfdtCW+elMB9M9AQJD9vY42UmD/fbr9gLvvOM+3LGGH2Yp+ixx1U8M70rE1twvWzIK4qbTnjmI87740wIDAQAB"
}
