/*
 * Derives a key from a password with PBKDF2 at 10000 iterations, using HMAC-SHA256 or HMAC-SHA1,
 * and returns an empty array instead of throwing on failure.
 */
package app.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import util.CommonUtils;

public abstract class KeyDerivation {

    public static byte[] deriveKey(char[] password, byte[] salt, int digitIndex, boolean flagSmallX) {
        byte[] key;
        try {
            // digitIndex is passed as the requested key length in bits, so 256 yields a 32-byte
            // key.
            PBEKeySpec keySpec = new PBEKeySpec(password, salt, 10000, digitIndex);
            if (flagSmallX) {
                key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(keySpec).getEncoded();
            } else {
                key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded();
            }
            return key;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            CommonUtils.log("PBKDF2", "pbkdf exception : " + e.getMessage());
            // Callers must treat a zero-length result as failure.
            return new byte[0];
        }
    }
}
