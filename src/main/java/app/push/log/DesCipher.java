/*
 * Decrypts a Base64-encoded DES ciphertext with a Base64-encoded DES key and returns the
 * plaintext, decoded with the platform default charset and trimmed.
 */
package app.push.log;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DesCipher {

  public static String decrypt(String encryptedString, String base64Key) throws Exception {
    // "DES" alone takes the provider's default mode and padding, so the sender must encrypt with
    // the same defaults.
    Cipher cipher = Cipher.getInstance("DES");
    DESKeySpec dks = new DESKeySpec(Base64.decode(base64Key, Base64.DEFAULT));
    SecretKeyFactory sf = SecretKeyFactory.getInstance("DES");
    SecretKey secretKey = sf.generateSecret(dks);
    cipher.init(Cipher.DECRYPT_MODE, secretKey);
    byte[] data = cipher.doFinal(Base64.decode(encryptedString, Base64.DEFAULT));
    // trim() also removes leading and trailing whitespace from genuine plaintext.
    return new String(data, Charset.defaultCharset()).trim();
  }

}
