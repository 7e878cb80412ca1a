/*
 * Supplies the database key as raw bytes, protecting it with an RSA key pair from the Android
 * keystore where possible. On API 23 and later it first round-trips a test buffer through
 * RSA-OAEP. If that fails, or a marker file from an earlier failure exists, it returns bytes built
 * from AESEncrypt.getCode instead. Otherwise a random key is hex-wrapped, encrypted with the
 * public key and stored in three redundant files, and later calls decrypt the first copy found.
 */
package com.sina.mail.enterprise.util

import android.app.Application
import android.os.Build
import com.sina.mail.AESEncrypt
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.AndroidKeyStoreUtil
import com.umeng.umcrash.UMCrash
import java.io.File
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import kotlin.random.asKotlinRandom
import net.sqlcipher.database.SQLiteDatabase
import okio.ByteString.Companion.toByteString

object DbKeyStore {
    private fun logAks(str: String) = println("[aks]: $str")

    // 67 Bytes => raw binary data
    private fun hexLiteral(bs: ByteArray): ByteArray {
        // Requires exactly 32 bytes and wraps them as the ASCII text x'<64 hex digits>', the
        // blob-literal form SQLCipher accepts as a raw key: 2 + 64 + 1 = 67 bytes. Any other
        // length throws IllegalArgumentException.
        val len = bs.size
        require(len == 32)
        return ByteArray(len * 2 + 3).also {
            it[0] = 'x'.code.toByte()
            it[1] = '\''.code.toByte()
            it[it.lastIndex] = '\''.code.toByte()
            bs.toByteString().hex().toByteArray().copyInto(it, 2)
        }
    }

    /**
     * Synchronized so that concurrent callers cannot both find no key file and each generate and
     * store a different key.
     */
    @Synchronized
    fun getDbKey(app: Application): ByteArray {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The marker sits beside filesDir, not inside it. Nothing here deletes it, so once it
            // is written every later call takes the fallback key.
            val markFile = File(app.filesDir.parentFile, "smdbdata0/no_aks_mark").apply {
                if (exists()) {
                    logAks("check not support by mark file")
                }
            }

            // check mark file
            if (!markFile.exists()) {
                var akspk: PrivateKey? = null
                var akspu: PublicKey? = null
                val rsaCipher: Cipher

                try {
                    // check support
                    AndroidKeyStoreUtil.getOrCreateRsaKeyPair().let { (pk, pu) ->
                        akspk = pk as PrivateKey
                        akspu = pu as PublicKey
                    }
                    rsaCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
                    val parameterSpec: OAEPParameterSpec = AndroidKeyStoreUtil.oaepParameterSpec
                    // The test buffer matches the 67-byte length of the hex key that is encrypted
                    // later.
                    val plain = ByteArray(67) { it.toByte() }
                    rsaCipher.init(Cipher.ENCRYPT_MODE, akspu, parameterSpec)
                    val enc = rsaCipher.doFinal(plain)
                    rsaCipher.init(Cipher.DECRYPT_MODE, akspk, parameterSpec)
                    val dec = rsaCipher.doFinal(enc)
                    if (!plain.contentEquals(dec)) {
                        throw RuntimeException("testCipher enc dec not match")
                    }
                } catch (t: Throwable) {
                    // Any failure in getting the key pair or in the round trip, including the
                    // mismatch above, writes the marker and reports the error, swallowing any
                    // failure of the reporting itself. It then returns the fallback key.
                    logAks("mark not support by $t")
                    markFile.apply {
                        if (!exists()) {
                            parentFile?.mkdirs()
                            createNewFile()
                        }
                    }
                    try {
                        SMLog.defaultLog.wtfWithTag("", t)
                        UMCrash.generateCustomLog(t, "ex")
                    } catch (ignore: Throwable) {
                    }
                    return SQLiteDatabase.getBytes(AESEncrypt.getCode(app).toCharArray())
                }

                val keyFiles = prepareKeyFiles(app)

                // prepareKeyFiles has already removed empty files and directories, so the first
                // non-empty copy in list order is used.
                var dbk = keyFiles.firstOrNull { it.exists() }?.readBytes()
                logAks("repff ${dbk?.size}")
                if (dbk != null) {
                    // Missing copies are restored from the surviving ciphertext before it is
                    // decrypted.
                    keyFiles.forEach {
                        if (!it.exists()) {
                            it.writeBytes(dbk)
                        }
                    }
                    rsaCipher.init(
                        Cipher.DECRYPT_MODE, akspk, AndroidKeyStoreUtil.oaepParameterSpec
                    )
                    // This decryption is outside the try, so a failure here propagates to the
                    // caller rather than falling back.
                    dbk = rsaCipher.doFinal(dbk)
                    logAks("rp ${dbk.size}")
                    return dbk
                } else {
                    val r = SecureRandom().asKotlinRandom()
                    dbk = ByteArray(32).apply {
                        r.nextBytes(this)
                        // Each zero byte is replaced with a value from 0x21 to 0x7e, so none of
                        // the 32 bytes is zero.
                        for (i in indices) if (this[i] == 0.toByte()) {
                            this[i] = r.nextInt(
                                from = 0x21, until = 0x7f
                            ).toByte()
                        }
                    }
                    dbk = hexLiteral(dbk)
                    rsaCipher.init(
                        Cipher.ENCRYPT_MODE, akspu, AndroidKeyStoreUtil.oaepParameterSpec
                    )
                    val encDbk = rsaCipher.doFinal(dbk)
                    // All three files get the same ciphertext. Only the encrypted form is stored,
                    // and the 67-byte hex literal itself is returned.
                    keyFiles.forEach {
                        it.writeBytes(encDbk)
                    }
                    logAks("wp ${dbk.size}")
                    return dbk
                }
            }
        }
        logAks("not support")
        return SQLiteDatabase.getBytes(AESEncrypt.getCode(app).toCharArray())
    }

    private val keyFilePaths: List<String> = listOf("smdbdata1/key1", "smdbdata2/key2", "smdbdata3/key3")
    /**
     * Returns the three key files under the parent of filesDir, in fixed order. A directory or
     * zero-length file at a path is deleted so that it counts as missing, and missing parent
     * directories are created.
     */
    private fun prepareKeyFiles(application: Application): ArrayList<File> {
        val files = ArrayList<File>(keyFilePaths.size)
        for (f in keyFilePaths) {
            val file = File(application.filesDir.parentFile, f)
            if (file.exists()) {
                if (file.isDirectory) {
                    file.deleteRecursively()
                } else if (file.length() <= 0L) {
                    file.delete()
                }
            } else {
                val i = file.parentFile!!
                if (!i.exists()) {
                    i.mkdirs()
                }
            }
            files.add(file)
        }
        return files
    }
}
