/*
 * Stand-in for net.zetetic:android-database-sqlcipher's SQLiteDatabase, whose native library cannot load
 * under Robolectric: only the passphrase helper that the app calls.
 */
package net.sqlcipher.database;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SQLiteDatabase {
    /** The UTF-8 bytes of the passphrase; null for a null or empty one. */
    public static byte[] getBytes(char[] data) {
        if (data == null || data.length == 0) return null;
        ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(data));
        return Arrays.copyOf(bytes.array(), bytes.limit());
    }
}
