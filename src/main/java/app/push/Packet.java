/*
 * Builds and describes length-prefixed binary frames: a variable-width length, three header bytes,
 * then a body. PacketBuilder collects the header and body in a byte stream, and build() puts a
 * LengthCodec length in front, whose first byte stores the prefix width in its top two bits.
 * Packet keeps the prefix width and takes the body length to be whatever follows the prefix and
 * the three header bytes.
 */
package app.push;

import app.push.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Packet {

        public final byte[] data;
        public int sizeLength = 1;
        public int dataLength = 0;

        public Packet(byte[] data, int sizeLength, int dataLength) {
            this.data = data;
            this.sizeLength = sizeLength;
            // Body length comes from the array itself: array length minus the prefix minus three
            // header bytes, so an 8-byte frame with a 1-byte prefix has a 4-byte body.
            this.dataLength = data.length - sizeLength - 1 - 1 - 1;
        }

        public Packet(int sizeLength, byte[] data) {
            this.sizeLength = sizeLength;
            this.dataLength = data.length - sizeLength - 1 - 1 - 1;
            this.data = data;
        }

    public static final class LengthCodec {
        /**
         * The top two bits of the first byte hold the prefix width minus one (00 one byte, 01 two,
         * 10 three, 11 four) and the rest hold the value big-endian; for 300 (0x012C) the 0x40
         * marker is ORed into 0x01, giving {0x41, 0x2C}.
         */
        public static byte[] encodeLength(int length) {
            byte[] length_bytes;
            int loc0 = (length) & 0xff;
            int loc1 = (length >> 8) & 0xff;
            int loc2 = (length >> 16) & 0xff;
            int loc3 = (length >> 24) & 0xff;

            // <= 0x3f 用1字节表示
            if (length > 0x3fffff) {
                loc3 = 0xc0 | loc3;
                length_bytes = new byte[] { (byte) loc3, (byte) loc2, (byte) loc1, (byte) loc0 };
            } else if (length > 0x3fff) {
                loc2 = 0x80 | loc2;
                length_bytes = new byte[] { (byte) loc2, (byte) loc1, (byte) loc0 };
            } else if (length > 0x3f) {
                loc1 = 0x40 | loc1;
                length_bytes = new byte[] { (byte) loc1, (byte) loc0 };
            } else {
                length_bytes = new byte[] { (byte) loc0 };
            }
            return length_bytes;
        }

    }

    public static final class PacketBuilder {
        public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        public PacketBuilder(byte type, byte flag, byte sequence) {
            buffer.write(type);
            buffer.write(flag);
            buffer.write(sequence);
        }

        /**
         * Writes the low size bytes of value big-endian: writeInt(0x01020304, 4) yields 01 02 03
         * 04, and a size below 4 drops the high bytes.
         */
        public final void writeInt(int value, int size) {
            final byte[] bytes = new byte[size];
            for (int i = size - 1; i >= 0; i--) {
                bytes[i] = (byte) ((value >> (8 * (size - 1 - i))) & 0xff);
            }
            byte[] dest = bytes;
            writeBytes(dest);
        }

        public final void writeString(String str) {
            // Null and empty both become a single zero byte, the same as encodeLength(0), so the
            // reader cannot tell them apart.
            if (str == null || str.length() == 0) {
                buffer.write(0); // empty string, length is zero
                return;
            }

            // Uses the platform default charset, so the prefix counts encoded bytes, not
            // characters.
            byte[] bytes = str.getBytes();
            byte[] lengthByte = LengthCodec.encodeLength(bytes.length);
            writeBytes(lengthByte);
            writeBytes(bytes);
        }

        public final void writeBytes(byte[] bytes) {
            try {
                buffer.write(bytes);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        public final Packet build() {
            byte[] s = buffer.toByteArray();
            int len = s.length;
            // The prefix counts the three header bytes plus the body, so a 4-byte body gets prefix
            // {0x07} and an 8-byte frame.
            byte[] length = LengthCodec.encodeLength(len);
            byte[] d = new byte[length.length + len];
            System.arraycopy(length, 0, d, 0, length.length);
            System.arraycopy(s, 0, d, length.length, len);
            try {
                buffer.close();
            } catch (IOException ex) {
                Logger2.error(ex.getMessage());
            }
            return new Packet(length.length, d);
        }
    }
}
