/*
 * Converts byte arrays to hexadecimal text, two characters per byte with the high four bits first,
 * and parses such text back into bytes.
 */
package com.nd.commplatform.storage;

public class HexCodec {
    public static char hexChars[] = {};

    public static String toHex(byte[] buf) {
        StringBuilder hexBuf = new StringBuilder(buf.length * 2);
        for (int i = 0; i < buf.length; i++) {
            // Masking with 240 then shifting, and masking with 15, give two indexes from 0 to 15
            // into hexChars.
            hexBuf.append(hexChars[(buf[i] & 240) >>> 4]);
            hexBuf.append(hexChars[(buf[i] & 15)]);
        }
        return hexBuf.toString();
    }

    public static byte[] fromHex(String hexString) {
        // Odd-length text is rejected before parsing; a non-hex pair makes Integer.parseInt throw
        // NumberFormatException.
        if (hexString.length() % 2 != 0)
            throw new IllegalArgumentException();
        char[] arr = hexString.toCharArray();
        byte[] b = new byte[hexString.length() / 2];
        // i advances twice per pass, once inside the concatenation and once in the header, while j
        // counts output bytes; e.g. "0aff" gives the pairs "0a" and "ff", which become the bytes
        // 10 and -1.
        for (int i = 0, j = 0, l = hexString.length(); i < l; i++, j++) {
            String swap = "" + arr[i++] + arr[i];
            int byteint = Integer.parseInt(swap, 16) & 0xFF;
            b[j] = new Integer(byteint).byteValue();
        }
        return b;
    }
}
