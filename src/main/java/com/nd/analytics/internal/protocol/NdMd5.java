/*
 * Computes the MD5 digest of a byte array and renders it as 32 lowercase hex characters.
 */
package com.nd.analytics.internal.protocol;

import java.security.MessageDigest;

public class NdMd5 {
    public byte[] data;

    public NdMd5(byte[] data) {
        this.data = data;
    }

    public String md5() {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data, 0, data.length);
            byte[] md5Bytes = md5.digest();
            return new String(encodeHex(md5Bytes, hexDigits));
        } catch (Exception e) {
            // Any failure, such as a null data array, yields null rather than an exception.
            return null;
        }
    }

    /**
     * Used to build output as Hex
     */
    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // High nibble first: the byte 0xAB (-85 as a Java byte) maps to 'a' then 'b', and
            // masking before the unsigned shift keeps the index between 0 and 15.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }
}
