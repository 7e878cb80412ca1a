/*
 * Encodes bytes to standard padded Base64 characters; the static table maps each ASCII code back
 * to its 6-bit value.
 */
package app.push2;

public final class Base64Encoder {
    public static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    public static final byte[] DECODE_TABLE = new byte[256];

    static {
        // Every code outside the alphabet stays -1; the loops then map A–Z to 0–25, a–z to 26–51
        // and 0–9 to 52–61, with '+' set to 62 and '/' to 63.
        for (int i = 0; i < 256; i += 1) {
            DECODE_TABLE[i] = (byte) -1;
        }
        for (int i = 65; i <= 90; i += 1) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (int i = 97; i <= 122; i += 1) {
            DECODE_TABLE[i] = (byte) ((i + 26) - 97);
        }
        for (int i = 48; i <= 57; i += 1) {
            DECODE_TABLE[i] = (byte) ((i + 52) - 48);
        }
        DECODE_TABLE[43] = (byte) 62;
        DECODE_TABLE[47] = (byte) 63;
    }

    public static char[] encode(byte[] src) {
        // Every 3-byte group, complete or not, yields 4 characters, so 4 input bytes give
        // ((4+2)/3)*4 = 8 characters, the last two being '='.
        char[] out = new char[(((src.length + 2) / 3) * 4)];
        for (int srcIndex = 0; srcIndex < src.length; srcIndex += 3) {
            int b;
            boolean twoBytes;
            boolean threeBytes;
            // Packs up to three bytes into a 24-bit value; missing bytes stay zero.
            int k = (src[srcIndex] & 0xff) << 8;
            if (srcIndex + 1 < src.length) {
                k |= src[srcIndex + 1] & 0xff;
                twoBytes = true;
            } else {
                twoBytes = false;
            }
            b = k << 8;
            if (srcIndex + 2 < src.length) {
                b |= src[srcIndex + 2] & 0xff;
                threeBytes = true;
            } else {
                threeBytes = false;
            }
            int j = srcIndex / 3;
            if (threeBytes) {
                out[(j * 4) + 3] = ALPHABET[b & 63];
            } else {
                out[(j * 4) + 3] = '=';
            }
            b >>= 6;
            if (twoBytes) {
                out[(j * 4) + 2] = ALPHABET[b & 63];
            } else {
                out[(j * 4) + 2] = '=';
            }
            b >>= 6;
            // Example: the single byte 0x4D packs to 0x4D0000, and after both shifts it gives
            // index 16 ('Q') here and 19 ('T') next, so the output is "TQ==".
            out[(j * 4) + 1] = ALPHABET[b & 63];
            out[(j * 4) + 0] = ALPHABET[(b >> 6) & 63];
        }
        return out;
    }
}
