/*
 * Converts between bytes and standard Base64 text using A–Z, a–z, 0–9, '+', '/' and '=' padding. A
 * static block fills a 128-entry decode table, indexed by character code, and a 64-entry encode
 * table. encode turns each 3 bytes into 4 characters and pads the tail. decode first squeezes out
 * spaces, tabs and line breaks and then reverses the mapping. It returns null for a bad length, a
 * character outside the alphabet, or misplaced padding.
 */
package com.obtazo.library.util;

public final class Base64Codec {
    private static final byte[] decodeTable = new byte[128];
    private static final char[] encodeTable = new char[64];

    static {
        // Every ASCII code starts as -1, so isBase64Char rejects any character not assigned a
        // value below.
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = (byte) -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        for (int i = 0, j = 26; i + j <= 51; i++) {
            encodeTable[i + j] = (char) ('a' + i);
        }
        for (int i = 0, j = 52; i + j <= 61; i++) {
            encodeTable[i + j] = (char) ('0' + i);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Moves each non-whitespace character to the front of A in place, keeping order, and returns
     * how many were kept. Characters past that count are leftovers. For "ab c\nd" it returns 4,
     * with "abcd" at the start. A null array gives 0.
     */
    private static int compactWhitespace(final char[] A) {
        int i = 0;
        int j = 0;
        if (A != null) {
            for (char c : A) {
                if (!Base64Codec.isWhitespace(c)) {
                    A[j++] = A[i];
                }
                i++;
            }
        }
        return j;
    }

    /**
     * Encodes a byte array into Base64 format. No blanks or line breaks are inserted in the output.
     *
     * @param in An array containing the data bytes to be encoded.
     * @return The Base64 encoded string, or null if the input is null.
     */
    public static String encode(byte[] in) {
        if (in == null) {
            return null;
        }
        // Lengths are counted in bits. A full group is 24 bits, so remainder is 0, 8 or 16, that
        // is 0, 1 or 2 leftover bytes. For 4 bytes, 32 bits give one full group with remainder 8,
        // so out holds 2 groups: 8 characters ending in "==".
        int iLen = in.length * 8;
        if (iLen == 0) {
            return "";
        }
        final int remainder = iLen % 24;
        iLen = iLen / 24;
        int oLen = iLen;
        if (remainder != 0) {
            oLen += 1;
        }
        char[] out = new char[oLen * 4];
        int ip = 0;
        int op = 0;

        for (int i = 0; i < iLen; i++) {
            byte b1 = in[ip++];
            byte b2 = in[ip++];
            byte b3 = in[ip++];
            byte low2 = (byte) (b2 & 0xf);
            byte low1 = (byte) (b1 & 3);
            // 右移时去掉符号位扩展
            byte high1 = (b1 & ~0x7f) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
            byte high2 = (b2 & ~0x7f) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
            byte high3 = (b3 & ~0x7f) == 0 ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xfc);
            // Each character takes 6 bits. For "Man" (77, 97, 110) the indices are 19, 1<<4|6 =
            // 22, 1<<2|1 = 5 and 46, which gives "TWFu".
            out[op++] = Base64Codec.encodeTable[high1];
            out[op++] = Base64Codec.encodeTable[high2 | low1 << 4];
            out[op++] = Base64Codec.encodeTable[high3 | low2 << 2];
            out[op++] = Base64Codec.encodeTable[b3 & 0x3f];
        }
        // One leftover byte gives two characters plus "==", and two give three characters plus
        // "=". The shift fills the low bits of the last character with zeros.
        switch (remainder) {
            case 8: {
                byte b1 = in[ip];
                byte low1 = (byte) (b1 & 3);
                byte high1 = (b1 & ~0x7f) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
                out[op++] = Base64Codec.encodeTable[high1];
                out[op++] = Base64Codec.encodeTable[low1 << 4];
                out[op++] = '=';
                out[op] = '=';
                break;
            }
            case 16: {
                byte b1 = in[ip];
                byte b2 = in[ip + 1];
                byte low2 = (byte) (b2 & 0xf);
                byte low1 = (byte) (b1 & 3);
                byte high1 = (b1 & ~0x7f) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
                byte high2 = (b2 & ~0x7f) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
                out[op++] = Base64Codec.encodeTable[high1];
                out[op++] = Base64Codec.encodeTable[high2 | low1 << 4];
                out[op++] = Base64Codec.encodeTable[low2 << 2];
                out[op] = '=';
                break;
            }
            default:
                break;
        }
        return new String(out);
    }

    private static boolean isWhitespace(final char octect) {
        // Only these four count as whitespace; any other control character makes decode return
        // null.
        return octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t';
    }

    /**
     * Decodes Base64 data. Blanks and line breaks within the data are ignored.
     *
     * @param s The Base64 encoded data.
     * @return A byte array containing the decoded data bytes, or null if the input is null or not valid Base64.
     */
    public static byte[] decode(String s) {
        byte[] out = null;
        if (s != null) {
            char[] in = s.toCharArray();
            int iLen = Base64Codec.compactWhitespace(in);

            // After whitespace is removed, the length must be a multiple of 4, otherwise out stays
            // null. Empty or all-whitespace input gives quads 0 and falls through to an empty
            // array.
            if (iLen % 4 == 0) {
                int quads = iLen / 4;
                if (quads != 0) {
                    // Sized for full groups; when the last group carries padding, a shorter copy
                    // is made instead.
                    byte[] result = new byte[quads * 3];
                    int ip = 0;
                    int op = 0;
                    int i;
                    // Every group but the last must be four alphabet characters, so an '='
                    // anywhere before the final group returns null.
                    for (i = 0; i < quads - 1; i++) {
                        char c0 = in[ip++];
                        char c1 = in[ip++];
                        char c2 = in[ip++];
                        char c3 = in[ip++];
                        if (!Base64Codec.isBase64Char(c0) || !Base64Codec.isBase64Char(c1)
                                || !Base64Codec.isBase64Char(c2) || !Base64Codec.isBase64Char(c3)) {
                            return null;
                        }
                        byte b0 = Base64Codec.decodeTable[c0];
                        byte b1 = Base64Codec.decodeTable[c1];
                        byte b2 = Base64Codec.decodeTable[c2];
                        byte b3 = Base64Codec.decodeTable[c3];
                        // Rebuilds 24 bits from four 6-bit values. "TWFu" gives 19, 22, 5 and 46,
                        // so the bytes are 19<<2|22>>4 = 77, (22&15)<<4|5>>2 = 97 and
                        // (5<<6|46)&0xff = 110, which spells "Man".
                        result[op++] = (byte) (b0 << 2 | b1 >> 4);
                        result[op++] = (byte) ((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
                        result[op++] = (byte) (b2 << 6 | b3);
                    }

                    // 最后一组可能带有填充符
                    char c0 = in[ip++];
                    char c1 = in[ip++];
                    if (!Base64Codec.isBase64Char(c0) || !Base64Codec.isBase64Char(c1)) {
                        return null;
                    }
                    byte b0 = Base64Codec.decodeTable[c0];
                    byte b1 = Base64Codec.decodeTable[c1];
                    char c2 = in[ip++];
                    char c3 = in[ip++];
                    // Four alphabet characters mean the last group is full and result already has
                    // the exact length.
                    if (Base64Codec.isBase64Char(c2) && Base64Codec.isBase64Char(c3)) {
                        byte b2 = Base64Codec.decodeTable[c2];
                        byte b3 = Base64Codec.decodeTable[c3];
                        result[op++] = (byte) (b0 << 2 | b1 >> 4);
                        result[op++] = (byte) ((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
                        result[op++] = (byte) (b2 << 6 | b3);
                        return result;
                    }
                    // "xx==" carries one byte, and the low 4 bits of b1 must be zero, otherwise
                    // null is returned. Here i is quads - 1 and op is i * 3. For example, "TQ=="
                    // gives 19 and 16, so the byte is 76|1 = 77.
                    if (Base64Codec.isPadding(c2) && Base64Codec.isPadding(c3)) {
                        if ((b1 & 0xf) == 0) {
                            out = new byte[i * 3 + 1];
                            System.arraycopy(result, 0, out, 0, i * 3);
                            out[op] = (byte) (b0 << 2 | b1 >> 4);
                        }
                        return out;
                    }
                    // "xxx=" carries two bytes and needs the low 2 bits of b2 to be zero.
                    if (!Base64Codec.isPadding(c2) && Base64Codec.isPadding(c3)) {
                        byte b2 = Base64Codec.decodeTable[c2];
                        if ((b2 & 3) == 0) {
                            out = new byte[i * 3 + 2];
                            System.arraycopy(result, 0, out, 0, i * 3);
                            out[op] = (byte) (b0 << 2 | b1 >> 4);
                            out[op + 1] = (byte) ((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
                            return out;
                        }
                    }
                    // Any other ending, such as "x=" followed by a letter, returns null.
                    return out;
                }
                out = new byte[0];
            }
        }
        return out;
    }

    private static boolean isPadding(char octect) {
        return octect == '=';
    }

    private static boolean isBase64Char(char octect) {
        // The < 128 check stops a non-ASCII char from indexing past decodeTable.
        return octect < 128 && Base64Codec.decodeTable[octect] != -1;
    }
}
