/*
 * Holds one RC4 permutation and its two running indices, shared by initState and crypt.
 */
package app.push2;

public final class Rc4State {
    public int indexI;
    public int indexJ;
    public final byte[] sBox = new byte[256];
}
