package app.launcher;

/**
 * Decodes the standard alphabet with '+' and '/' only.
 */
public class Base64Decoder {
    /**
     * Base64 alphabet: maps 6-bit values to characters.
     */
    private static char[] ALPHABET = new char[64];

    // Maps ASCII characters to 6-bit values; -1 for characters outside the alphabet.
    private static byte[] DECODE_TABLE;

    static {
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            ALPHABET[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            ALPHABET[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            ALPHABET[i++] = c;
        }
        ALPHABET[i++] = '+';
        ALPHABET[i++] = '/';

        // The table covers ASCII only. decode rejects characters above 127 before the lookup,
        // which keeps the index inside the table.
        DECODE_TABLE = new byte[128];

        for (i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }

        for (i = 0; i < 64; i++) {
            DECODE_TABLE[ALPHABET[i]] = (byte) i;
        }
    }

    /**
     * Decodes a BASE64 encoded string back into an array of bytes.
     *
     * @param encoded A String containing the BASE64 encoded data.
     *
     * @return An array containing the binary data decoded from the input string.
     */
    public static byte[] decode(String encoded) {
        char[] encodedData = encoded.toCharArray();
        return decode(encodedData);
    }

    /**
     * Decodes a BASE64 encoded array of characters into an array of bytes.
     *
     * @param encoded An array of characters containing the BASE64 encoded data.
     *
     * @return An array containing the binary data decoded from the input string.
     */
    public static byte[] decode(char[] encoded) {
        return decode(encoded, 0, encoded.length);
    }

    public static byte[] decode(char[] encoded, int start, int length) {

        // The input must include its padding. An empty range gives an empty array.
        if (length % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        // After this loop, length counts only data characters.
        while ((length > 0) && (encoded[start + length - 1] == '=')) {
            length--;
        }

        // For example, "TWE=" trims to 3 characters, and 3 * 3 / 4 gives 2 output bytes.
        int actualLength = (length * 3) / 4;
        byte[] d = new byte[actualLength];

        int pos = start;
        int outPos = 0;
        int end = start + length;
        int a;
        int b;
        int c;
        int d2;
        int p;
        int q;
        int r;
        int s;
        int pos2;

        while (pos < end) {
            // Read the next 4 characters from the buffer
            a = encoded[pos++];
            b = encoded[pos++];

            // A short final group is filled with 'A', which decodes to 0. The outPos checks below
            // drop the bytes this filler would produce.
            if (pos < end) {
                c = encoded[pos++];
            } else {
                c = 'A';
            }

            if (pos < end) {
                d2 = encoded[pos++];
            } else {
                d2 = 'A';
            }

            if ((a > 127) || (b > 127) || (c > 127) || (d2 > 127)) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            p = DECODE_TABLE[a];
            q = DECODE_TABLE[b];
            r = DECODE_TABLE[c];
            s = DECODE_TABLE[d2];

            if ((p < 0) || (q < 0) || (r < 0) || (s < 0)) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            // Calculate what the bytes are from the 6-bit values obtained above
            pos2 = (((q & 0x0f) << 4) | ((r >>> 2) & 0x0f));
            // The four 6-bit values p, q, r and s are repacked into three 8-bit bytes.
            byte byte1 = (byte) ((p << 2) | (q >>> 4));
            byte byte2 = (byte) pos2;
            byte byte3 = (byte) (((r & 0x03) << 6) | s);

            // Place the values into the output array
            d[outPos++] = byte1;

            if (outPos < d.length) {
                d[outPos++] = byte2;
            }

            if (outPos < d.length) {
                d[outPos++] = byte3;
            }
        }

        return d;
    }
}
