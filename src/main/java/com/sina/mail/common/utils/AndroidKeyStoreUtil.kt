/*
 * Keeps one RSA key pair in the Android Keystore under a fixed alias and holds the OAEP settings
 * to pair with it. getOrCreateRsaKeyPair loads the keystore and returns the stored pair when the
 * alias exists. Otherwise it generates a new pair limited to OAEP encryption and decryption with
 * SHA-256 or SHA-512 digests. oaepParameterSpec uses SHA-256 as the main digest and SHA-1 for
 * MGF1.
 */
package com.sina.mail.common.utils

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.MGF1ParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

internal object AndroidKeyStoreUtil {

    private const val RSA_ALIAS_MAIN = "rsa_main"

    class AksKeyNotExistException(msg: String) : RuntimeException(msg)

    @RequiresApi(Build.VERSION_CODES.M)
    fun getOrCreateRsaKeyPair() : Pair<PrivateKey, PublicKey> {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
            // The AndroidKeyStore instance must be loaded before use; other KeyStore calls throw
            // until load has run.
            load(null)
        }
        val keyPair : Pair<PrivateKey, PublicKey>
        if(keyStore.containsAlias(RSA_ALIAS_MAIN)) {
            val priKey = keyStore.getKey(RSA_ALIAS_MAIN, null) as? PrivateKey
            val pubKey = keyStore.getCertificate(RSA_ALIAS_MAIN)?.publicKey
            // An alias with a missing key or certificate raises an error instead of generating a
            // new pair, so the existing entry is never overwritten here.
            if(priKey == null) throw AksKeyNotExistException("PrivateKey lost in RSA_ALIAS_MAIN")
            if(pubKey == null) throw AksKeyNotExistException("PublicKeyKey lost in RSA_ALIAS_MAIN")
            keyPair = Pair(priKey, pubKey)
        } else {
            val keyGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            val keySpec = KeyGenParameterSpec.Builder(RSA_ALIAS_MAIN, KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .build()
            // Generating stores the pair under the alias, so the next call takes the lookup
            // branch.
            keyGenerator.initialize(keySpec)
            val newPair = keyGenerator.generateKeyPair()
            keyPair = Pair(newPair.private, newPair.public)
        }
        return keyPair
    }

    val oaepParameterSpec = OAEPParameterSpec("SHA-256",
         "MGF1",
         MGF1ParameterSpec("SHA-1"),
         PSource.PSpecified.DEFAULT)

}
