/*
 * Converts between an int and a four-byte little-endian array, and the two methods are inverses of
 * each other.
 */
package com.nd.analytics.internal.protocol;

public class FormatTransfer {
    /**
     * 将int转为低字节在前，高字节在后的byte数组
     */
    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        // Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

    /**
     * 将低字节在前的byte数组转为int
     */
    public static int bytesToInt(byte[] b) {
        int s = 0;
        // Masking with 0xff stops negative bytes from sign-extending into the upper bits; the
        // array needs at least four elements.
        int s0 = b[0] & 0xff;// 最低位
        int s1 = b[1] & 0xff;
        int s2 = b[2] & 0xff;
        int s3 = b[3] & 0xff;
        s3 <<= 24;
        s2 <<= 16;
        s1 <<= 8;
        s = s0 | s1 | s2 | s3;
        return s;
    }
}
