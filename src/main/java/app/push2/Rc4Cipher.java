/*
 * RC4 stream cipher with one key and two independent states, one for encryption and one for
 * decryption, so each direction keeps its own keystream position across calls.
 */
package app.push2;

public final class Rc4Cipher {
    public final Rc4State decState;
    public final Rc4State encState;
    public final byte[] key;

    public Rc4Cipher(byte[] key) {
        this.key = key;
        encState = new Rc4State();
        decState = new Rc4State();
        initState(encState);
        initState(decState);
    }

    /**
     * Works on a copy of the permutation, then writes it and both indices back, so successive
     * calls continue one keystream; len must not exceed data.length.
     */
    public static void crypt(byte[] data, int len, Rc4State state) {
        byte[] vctTemp = new byte[256];
        int i = state.indexI;
        int j = state.indexJ;
        System.arraycopy(state.sBox, 0, vctTemp, 0, 256);
        byte k;
        int l;
        for (int idx = 0; idx < len; idx++) {
            i = (i + 1) % 256;
            // Addition binds tighter than &, so a negative byte still gives the right index: j =
            // 10 with byte 200 (-56) gives -46 & 0xff = 210.
            j = (j + vctTemp[i] & 0xff) % 256;
            k = vctTemp[i];
            vctTemp[i] = vctTemp[j];
            vctTemp[j] = k;
            l = (vctTemp[i] & 0xff) + (vctTemp[j] & 0xff);
            l %= 256;
            data[idx] = (byte) (vctTemp[l] ^ data[idx]);
        }
        System.arraycopy(vctTemp, 0, state.sBox, 0, 256);
        state.indexI = i;
        state.indexJ = j;
    }

    public final void initState(Rc4State state) {
        byte[] vetKey = key;
        int keyLength = vetKey.length;
        for (int i = 0; i < 256; i++) {
            state.sBox[i] = (byte) i;
        }
        state.indexI = 0;
        state.indexJ = 0;
        int j = 0;
        int k = 0;

        for (int idx = 0; idx < 256; idx++) {
            j = j + (vetKey[k] & 0xff) + (state.sBox[idx] & 0xff);
            j = j % 256;

            byte temp = state.sBox[idx];
            state.sBox[idx] = state.sBox[j];
            state.sBox[j] = temp;

            k = k + 1;
            // The key repeats cyclically; an empty key throws on its first read.
            k = k % keyLength;
        }
    }

}
