package unnamed;

/**
 * Provides compact base64 encoding and decoding for strings with a first
 * character indicating the final number of bytes to encode/decode.
 */
public final class Base64Text {

    private static final char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final byte[] decodeTable = new byte[256];
    static {
        for (int i = 64; i-- > 0;) {
            decodeTable[alphabet[i]] = (byte)i;
        }
    }

    /**
     * Decodes bytes from the specified character encoded textual data.
     * The first character in the text indicates the number of trailing
     * bytes that must be decoded.
     *
     * @param text The text to decode.
     * @return The decoded bytes.
     */
    public static byte[] decodeWithHeader(String text) {
        int length;
        if ((length = text.length()) == 0) {
            return new byte[0];
        }
        // Full groups before the last one, e.g. 9 characters give (8 / 4) - 1 = 1.
        int lastIndex = ((length - 1) / 4) - 1;
        // Header 'A', 'B' or 'C' gives 1, 2 or 3 bytes in the last group.
        int remaining = -64 + text.charAt(0);
        byte[] output =
                new byte[lastIndex * 3 + remaining];
        int n = 1;
        int write = 0;
        for (int i = 0; i < lastIndex; i++) {
            long data =
                    ((decodeTable[text.charAt(n++)] & 63) << 18) |
                    ((decodeTable[text.charAt(n++)] & 63) << 12) |
                    ((decodeTable[text.charAt(n++)] & 63) << 6) |
                    (decodeTable[text.charAt(n++)] & 63);
            output[write++] = (byte)((data >> 16) & 255);
            output[write++] = (byte)((data >> 8) & 255);
            output[write++] = (byte)(data & 255);
        }
        // The final group always holds four characters; only the header decides how many of its
        // bytes are kept.
        if (remaining > 0) {
            long data =
                    ((decodeTable[text.charAt(n++)] & 63) << 18) |
                    ((decodeTable[text.charAt(n++)] & 63) << 12) |
                    ((decodeTable[text.charAt(n++)] & 63) << 6) |
                    (decodeTable[text.charAt(n)] & 63);
            output[write++] = (byte)((data >> 16) & 255);
            if (remaining > 1) {
                output[write++] = (byte)((data >> 8) & 255);
            }
            if (remaining > 2) {
                output[write] = (byte)(data & 255);
            }
        }
        return output;
    }

    /**
     * Encodes the specified bytes to character encoded plain text. The
     * result starts with a character ('A', 'B' or 'C') giving the number
     * of bytes in the last group.
     *
     * @param input The bytes to encode.
     * @return The character encoded plain text.
     */
    public static String encode(byte[] input) {
        int length;
        if ((length = input.length) == 0) {
            return "";
        }

        // Ensure decoding produces exactly the correct number of bytes.
        int lastIndex;
        // Every group but the last is full, e.g. 7 bytes give 2 full groups and a last group of 1.
        lastIndex = (length - 1) / 3;
        StringBuffer output =
                new StringBuffer(1 + (lastIndex << 2) + 4);
        int remaining;
        // Length % 3 is never negative here, so the default branch is never reached.
        switch (length % 3) {
            case 0:
                remaining = 3;
                output.append('C');
                break;
            case 1:
                remaining = 1;
                output.append('A');
                break;
            case 2:
                remaining = 2;
                output.append('B');
                break;
            default:
                remaining = 0;
                break;
        }

        int n = 0;
        for (int i = 0; i < lastIndex; i++) {
            long data =
                    ((input[n++] & 255) << 16) |
                    ((input[n++] & 255) << 8) |
                  (input[n++] & 255);
            output.append(alphabet[(int)((data >> 18) & 63)]);
            output.append(alphabet[(int)((data >> 12) & 63)]);
            output.append(alphabet[(int)((data >> 6) & 63)]);
            output.append(alphabet[(int)(data & 63)]);
        }
        // The last group is always written as four characters with no '=' padding; missing bytes
        // encode as zero bits.
        if (remaining > 0) {
            long data = ((input[n++] & 255) << 16);
            if (remaining > 1) {
                data |= ((input[n++] & 255) << 8);
            }
            if (remaining > 2) {
                data |= (input[n] & 255);
            }
            output.append(alphabet[(int)((data >> 18) & 63)]);
            output.append(alphabet[(int)((data >> 12) & 63)]);
            output.append(alphabet[(int)((data >> 6) & 63)]);
            output.append(alphabet[(int)(data & 63)]);
        }
        return output.toString();
    }

    /**
     * Decodes base64 bytes from plain text text. The number of bytes
     * encoded is not included in text encoded with this method.
     *
     * @param text The text to decode.
     * @return The decoded bytes.
     */
    public static byte[] decodeRaw(String text) {
        int lastIndex;
        // Trailing characters beyond a multiple of four are ignored.
        if ((lastIndex = text.length() / 4) == 0) {
            return new byte[0];
        }
        byte[] output = new byte[lastIndex * 3];
        int n = 0;
        // j is also advanced inside the body, so each pass writes three bytes.
        for (int j = 0; lastIndex-- > 0; j++) {
            long data =
                    ((decodeTable[text.charAt(n++)] & 63) << 18) |
                    ((decodeTable[text.charAt(n++)] & 63) << 12) |
                    ((decodeTable[text.charAt(n++)] & 63) << 6) |
                    (decodeTable[text.charAt(n++)] & 63);
            output[j++] = (byte)((data >> 16) & 255);
            output[j++] = (byte)((data >> 8) & 255);
            output[j] = (byte)(data & 255);
        }
        return output;
    }

    /**
     * Discards all characters in the string that are not in the base64
     * alphabet.
     *
     * @param text The text to filter.
     * @return The text containing only alphabet characters.
     */
    public static String filterAlphabet(String text) {
        int length = text.length();
        StringBuffer buffer =
                new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // Linear search over the 64 alphabet characters for each input character.
            for (int j = alphabet.length; j-- > 0;) {
                if (alphabet[j] == ch) {
                    buffer.append(ch);
                    break;
                }
            }
        }
        return buffer.toString();
    }
}
