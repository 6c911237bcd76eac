/*
 * Parses a response packet whose first 16 bytes are a header and whose remainder is the body.
 * decode() reads the compress type from byte 0, the key from byte 1 and a 4-byte result code from
 * bytes 2 to 5. It then undoes the body transform, decrypting before gunzipping for type 3, and
 * stores the UTF-8 text in message. Callers construct it with the raw bytes, call decode(), then
 * read getCode() and getMessage().
 */
package com.nd.analytics.internal.protocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

public class NdResponseDecoder {

    /**
     * Integer.MIN_VALUE means decode() has not read a code, which includes a null packet or one
     * shorter than 16 bytes.
     */
    public int code = Integer.MIN_VALUE;

    public String message = "";
    public byte[] data;

    public NdResponseDecoder(byte[] data) {
        this.data = data;
    }


    /**
     * Returns false for a null or short packet, an unknown compress type, or a failed decrypt or
     * gunzip; code is set in every case except the first. A packet of exactly 16 bytes returns
     * true and leaves message as "".
     */
    public boolean decode() {

        if (data == null || data.length < 16)
            return false;

        byte[] codeData = new byte[4];
        System.arraycopy(data, 2, codeData, 0, codeData.length);

        this.code = FormatTransfer.bytesToInt(codeData);

        int dataLength = this.data.length - 16;
        if (dataLength <= 0)
            return true;

        // Unlike the request header, the response keeps the compress type in byte 0 and the key in
        // byte 1.
        byte encryptKey = this.data[1];
        byte compressType = this.data[0];

        byte[] bodyData = null;
        switch (compressType) {
            case 0:
                bodyData = new byte[dataLength];
                System.arraycopy(this.data, 16, bodyData, 0, dataLength);
                break;
            case 1:
                bodyData = gunzip(this.data, 16, dataLength);
                break;
            case 2:
                bodyData = decryptBody(this.data, 16, dataLength, encryptKey);
                break;
            case 3:
                bodyData = decryptBody(this.data, 16, dataLength, encryptKey);
                if (bodyData != null) // 再解压
                    bodyData = gunzip(bodyData, 0, bodyData.length);
                break;
            // An unknown type leaves bodyData null, so decode() returns false even though code was
            // read.
            default:
                break;
        }

        try {
            if (bodyData != null)
                this.message = new String(bodyData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // message stays "" whenever bodyData is null.
        return bodyData != null;
    }

    /**
     * Returns null on any caught exception, which decode() reports as failure; for type 3 the
     * gunzip step is then skipped.
     */
    public static byte[] decryptBody(byte[] data, int offset, int length, byte key) {

        if (data == null)
            return null;

        byte keyA24[] = {};
        keyA24[key % 24] &= key;

        DESede des = new DESede(keyA24);

        byte[] result = null;

        try {
            result = des.decrypt(new byte[] {}, data, offset, length);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Inflates the slice from offset to offset + length in 1024-byte reads until end of stream.
     * Returns null if the bytes are not valid gzip or reading fails.
     */
    public static byte[] gunzip(byte[] data, int offset, int length) {
        if (data == null)
            return null;

        ByteArrayInputStream bais = null;
        GZIPInputStream gis = null;
        int readOnce = 1024;
        byte[] buf = new byte[readOnce];
        ByteArrayBuffer contentBuf = new ByteArrayBuffer(readOnce);
        int n = 0;

        try {

            bais = new ByteArrayInputStream(data, offset, length);
            gis = new GZIPInputStream(bais);

            while ((n = gis.read(buf)) != -1) {
                contentBuf.append(buf, 0, n);
            }
            gis.close();

            return contentBuf.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

}
