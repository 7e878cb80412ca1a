package com.sina.mail;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

import okio.ByteString;

/**
 * Passphrase of the encrypted databases where the Android keystore cannot guard a key: random
 * material made once per install and kept in the app's private preferences.
 */
public final class AESEncrypt {

    private static final String PREF_NAME = "aes_encrypt";
    private static final String KEY_CODE = "code";

    private AESEncrypt() {
    }

    public static synchronized String getCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String code = prefs.getString(KEY_CODE, null);
        if (code == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            code = ByteString.of(bytes).hex();
            // commit, not apply: the code must be on disk before a database is keyed with it
            prefs.edit().putString(KEY_CODE, code).commit();
        }
        return code;
    }
}
