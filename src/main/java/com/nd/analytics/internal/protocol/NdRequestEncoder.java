/*
 * Builds a request packet made of a fixed 16-byte header and an optional body. Callers set the
 * key, action, retry count, compression mode and body through the setters, then call encode().
 * encode() copies those Header fields into the header bytes, together with the timestamp, two
 * device codes and a 4-character seed cut from an MD5 digest of the salt and timestamp. It then
 * gzips the UTF-8 body, encrypts it with DESede, does both, or does neither, according to
 * compressType. resolveNetworkCode and getDensityLevel supply header byte 7 and cache a
 * screen-size class in preferences.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdPreferenceFile;
import com.nd.analytics.internal.PhoneProperty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

public class NdRequestEncoder {

    /**
     * Holds the values encode() writes into the header; each encode() call also overwrites its
     * timestamp, networkType, randomIndex and seed.
     */
    public Header header = new Header();

    /**
     * setBody keeps this non-null; an empty body makes encode() emit the 16 header bytes alone.
     */
    public String body = "";
    public Context context;
    public int timestamp;
    public String salt;

    public NdRequestEncoder(Context context, int timestamp, String salt) {
        this.context = context;
        this.timestamp = timestamp;
        this.salt = salt;
        // A null salt becomes "" because appending a null String to the seed source would put the
        // text "null" into the MD5 input.
        if (salt == null)
            this.salt = "";
    }

    public void setEncryptKey(int key) {
        // Only the low 8 bits are kept, so 300 is stored as 44.
        this.header.encryptKey = (byte)key;
    }

    // 协议号与重试次数写在16字节包头的最后两个字节
    public void setAction(int action) {
        this.header.action = (byte)action;
    }

    public void setMaxRetry(int maxRetry) {
        this.header.maxRetry = (byte)maxRetry;
    }

    public void setBody(String body) {
        this.body = (body == null) ? "" : body;
    }


    /**
     * Values outside 0 to 3 fall back to 3 (compress, then encrypt), so 7 is stored as 3.
     */
    public void setCompressType(int compressType) {
        if (compressType != 0 && compressType != 1 &&
                compressType != 2 && compressType != 3)
            compressType = 3;

        this.header.compressType = (byte)compressType;
    }

    public byte[] encode() {

        // The buffer starts at 1024 bytes and grows as the header and body are appended.
        ByteArrayBuffer packet = new ByteArrayBuffer(1024);
        byte[] headerData = new byte[16];

        // Header layout: 0 version, 1 compressType, 2 encryptKey, 3 to 6 timestamp, 7
        // resolveNetworkCode, 8 network type, 9 seed index, 10 to 13 seed, 14 action, 15 maxRetry.
        headerData[0] = header.version;
        headerData[1] = header.compressType;
        headerData[2] = header.encryptKey;
        header.timestamp = timestamp;

        byte[] timestampBytes = FormatTransfer.intToBytes(header.timestamp);
        System.arraycopy(timestampBytes, 0, headerData, 3, 4);

        headerData[7] = (byte)resolveNetworkCode();
        header.networkType = (byte)PhoneProperty.getNetworkTypeCode();
        headerData[8] = header.networkType;

        StringBuilder seedSource = new StringBuilder();
        seedSource.append(this.salt).append(timestamp).append("YOUR_SALT_HERE");

        try {
            NdMd5 md5 = new NdMd5(seedSource.toString().getBytes("UTF-8"));
            String md5Seed = md5.md5();

            Random wranddom = new Random();
            // nextInt(length - 3) yields 0 to length - 4, so the 4-character window below never
            // runs past the end of the digest. With a 32-character digest the index is 0 to 28; it
            // is written to header byte 9.
            header.randomIndex = (byte)wranddom.nextInt(md5Seed.length() - 3);
            String randomStr = md5Seed.substring(header.randomIndex, header.randomIndex + 4);

            byte[] randomStrData = randomStr.getBytes("US-ASCII");
            // Copies exactly seed.length (4) bytes, one for each ASCII character of the window.
            System.arraycopy(randomStrData, 0, header.seed, 0, header.seed.length);

        } catch (UnsupportedEncodingException e1) {
            // Any failure while building the seed makes encode() return null instead of a packet.
            e1.printStackTrace();
            return null;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }


        headerData[9] = header.randomIndex;
        System.arraycopy(header.seed, 0, headerData, 10, 4);
        headerData[14] = header.action;
        headerData[15] = header.maxRetry;

        byte[] bodyData = null;

        // An empty body skips this section, so only the header is sent, with byte 1 still carrying
        // compressType as set.
        if (!TextUtils.isEmpty(this.body)) {

            try {
                bodyData = this.body.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return null;
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }

            switch (header.compressType) {
                case 0: // 未压缩
                    break;
                case 1: // 仅压缩
                {
                    byte[] gzipData = gzip(bodyData);
                    // If gzip fails, byte 1 is reset to 0 so the header reports the body as
                    // uncompressed, and the plain UTF-8 bytes are sent.
                    if (gzipData == null)
                        headerData[1] = 0;
                    else
                        bodyData = gzipData;
                    break;
                }
                case 2: // 仅加密
                { // 加密;
                    bodyData = encryptBody(bodyData, header.encryptKey);
                    break;
                }
                case 3: // 先压缩后加密
                { // 加密;
                    byte[] gzipData = gzip(bodyData);
                    // Same fallback as type 1: on a gzip failure the body is sent neither
                    // compressed nor encrypted, and byte 1 is set to 0.
                    if (gzipData == null)
                        headerData[1] = 0;
                    else
                        bodyData = encryptBody(gzipData, header.encryptKey);
                    break;
                }
                default: {
                    // setCompressType only stores 0 to 3, so this branch is reached only when the
                    // public field was assigned directly; the body is then marked as plain.
                    headerData[1] = 0;
                    break;
                }
            }
        }

        packet.append(headerData, 0, headerData.length);
        if (bodyData != null)
            packet.append(bodyData, 0, bodyData.length);

        return packet.toByteArray();
    }

    /**
     * Takes a single-byte key and runs the data through DESede encrypt.
     */
    public static byte[] encryptBody(final byte[] data, final byte key) {
        byte keyA24[] = {};
        keyA24[key % 24] &= key;

        DESede des = new DESede(keyA24);

        try {
            return des.encrypt(new byte[] {}, data);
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

        // Reached only when encryption threw, in which case the unencrypted input is returned.
        return data;
    }

    /**
     * Returns null on any exception; encode() takes that as a signal to send the body
     * uncompressed.
     */
    public static byte[] gzip(byte[] data) {
        byte[] gzipData = null;
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gos = null;

        try {
            baos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(baos);

            gos.write(data);
            gos.flush();
            // close() must come before toByteArray() because it finishes the deflate stream and
            // writes the gzip trailer; reading earlier would give a truncated archive.
            gos.close();

            gzipData = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gzipData;
    }


    /**
     * Estimates the screen diagonal in whole inches and maps it to a class code: 4 for up to 6
     * inches, 10 for 7 to 15, and 9 for 16 and above.
     */
    public final int getDensityLevel() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        double screenWidth = Math.pow(dm.widthPixels, 2);
        double screenHeight = Math.pow(dm.heightPixels, 2);

        // 屏幕尺寸
        double screenInches = Math.round(Math.sqrt(screenWidth + screenHeight) / (dm.density * 160.0));

        // Pixels per inch is taken as density * 160. For example, 1080x1920 at density 3.0 gives
        // 2202.9 / 480 = 4.59, rounded to 5, returning 4; 1600x2560 at density 2.0 gives 9.43,
        // rounded to 9, returning 10.
        if (screenInches > 6) {
            if (screenInches >= 16)
                return 9;
            else
                return 10;
        }

        return 4;
    }

    /**
     * A device type other than -1 from customParamBuilder wins. Otherwise the stored value is used
     * if it is 4, 9 or 10; if not, getDensityLevel() is computed and saved so later calls skip the
     * display query.
     */
    public final int resolveNetworkCode() {

        if (Constant.customParamBuilder != null) {
            int code = Constant.customParamBuilder.getDeviceType();
            if (code != -1)
                return code;
        }

        int code = NdPreferenceFile.getNetworkType();
        // -1 also lands in the default case below, so valid ends up true only for 4, 9 or 10.
        boolean valid = (code != -1);

        switch (code) {
            case 4:
            case 9:
            case 10:
                break;
            default:
                valid = false;
                break;
        }

        if (!valid) {
            code = getDensityLevel();
            NdPreferenceFile.setNetworkType(code);
        }

        return code;
    }

    /**
     * Mutable field holder; version defaults to 3 and seed starts as 4 bytes, the size encode()
     * copies into header bytes 10 to 13.
     */
    public static class Header {
        public byte version = 3;
        public byte compressType;
        public byte encryptKey;
        public int timestamp;
        public byte networkType;
        public byte randomIndex;

        public byte[] seed = new byte[4];
        public byte action;
        public byte maxRetry;

        public Header() {
            timestamp = 0;
        }
    }
}
