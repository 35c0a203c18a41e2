/*
 * Converts between raw bytes and standard base64 bytes padded with '=', using one 64-character
 * alphabet and a reverse lookup table built once in the static block. The encoder turns each three
 * input bytes into four alphabet bytes. The decoder sizes its output from the padding of the last
 * whole group of four, then reverses the bit packing.
 */
package unnamed;

/**
 * Encodes and decodes base64 data.
 */
public final class Base64Bytes {

    private static final char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Entries for bytes outside the alphabet stay 0, so such bytes decode as if they were 'A'.
     */
    private static final byte[] decodeTable = new byte[256];
    static {
        for (int i = 0; i < 64; i++) {
            decodeTable[alphabet[i]] = (byte)i;
        }
    }

    /**
     * Encodes bytes in base64 format.
     *
     * @param input The bytes to encode.
     * @return The encoded bytes.
     */
    public static byte[] encode(byte[] input) {
        int length;
        if ((length = input.length) == 0) {
            return input;
        }
        // Four output bytes per started group of three, e.g. 4 input bytes give ((4 + 2) / 3) << 2
        // = 8.
        byte[] output = new byte[((length + 2) / 3) << 2];
        int n;
        for (int write = n = 0; length > 0; length -= 3) {
            byte byte0, byte1, byte2;
            // With one byte left, the output is its top six bits, then its low two bits shifted
            // up, then two '=' pads.
            if (length == 1) {
                byte0 = input[n++];
                output[write++] = (byte)(alphabet[(byte0 >>> 2) & 0x3F]);
                output[write++] = (byte)(alphabet[(byte0 << 4) & 0x30]);
                output[write++] = (byte)'=';
                output[write++] = (byte)'=';
            } else if (length == 2) {
                byte0 = input[n++];
                byte1 = input[n++];
                output[write++] = (byte)(alphabet[(byte0 >>> 2) & 0x3F]);
                output[write++] = (byte)(alphabet[((byte0 << 4) & 0x30) + ((byte1 >>> 4) & 0xF)]);
                output[write++] = (byte)(alphabet[(byte1 << 2) & 0x3C]);
                output[write++] = (byte)'=';
            } else {
                byte0 = input[n++];
                byte1 = input[n++];
                byte2 = input[n++];
                output[write++] = (byte)(alphabet[(byte0 >>> 2) & 0x3F]);
                output[write++] = (byte)(alphabet[((byte0 << 4) & 0x30) + ((byte1 >>> 4) & 0xF)]);
                // Encoding "Man" (77, 97, 110) yields indexes 19, 22, 5 and 46, i.e. "TWFu".
                output[write++] = (byte)(alphabet[((byte1 << 2) & 0x3C) + ((byte2 >>> 6) & 3)]);
                output[write++] = (byte)(alphabet[byte2 & 0x3F]);
            }
        }
        return output;
    }

    /**
     * Decodes a sequence of base64 bytes. Any invalid character results
     * in undefined data.
     *
     * @param input The bytes to decode.
     * @return The decoded bytes.
     */
    public static byte[] decode(byte[] input) {
        int length;
        // Characters past the last whole group of four are ignored, and input shorter than four
        // bytes is returned as is.
        if ((length = (input.length / 4) * 3) == 0) {
            return input;
        }
        // Each '=' that ends the last whole group drops one byte, e.g. "QQ==" gives 3 - 2 = 1.
        if (input[(input.length & ~3) - 1] == '=') {
            if (input[(input.length & ~3) - 2] == '=') {
                length -= 2;
            } else {
                length--;
            }
        }
        byte[] output = new byte[length];
        int n;
        for (int read = n = 0, write = 0; read + 3 < input.length; read += 4) {
            byte byte0 = decodeTable[input[n++] & 255];
            byte byte1 = decodeTable[input[n++] & 255];
            output[write++] = (byte)(((byte0 << 2) & 255) | ((byte1 >>> 4) & 3));
            // Padding ends decoding early, so no bytes are written past the length computed above.
            if (input[n] == '=') {
                break;
            }
            byte0 = byte1;
            byte1 = decodeTable[input[n++] & 255];
            output[write++] = (byte)(((byte0 << 4) & 255) | ((byte1 >>> 2) & 15));
            if (input[n] == '=') {
                break;
            }
            byte0 = byte1;
            byte1 = decodeTable[input[n++] & 255];
            output[write++] = (byte)(((byte0 << 6) & 255) | (byte1 & 63));
        }
        return output;
    }
}
