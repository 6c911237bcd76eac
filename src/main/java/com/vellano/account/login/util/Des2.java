package com.vellano.account.login.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 登录请求用的DES加密，结果为Base64文本；失败时返回空串
 */
public class Des2 {
    public static final String desKey = "DES_KEY_PLACEHOLDER";
    public static final String desIv = "DES_IV_PLACEHOLDER";

    /** DES/CBC，key和iv取前8个字节 */
    public static String encryptDes(String key, String iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
                    new IvParameterSpec(iv.getBytes("UTF-8"), 0, 8));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 3DES/ECB，key补足24字节；结果可直接放在URL中 */
    public static String encryptDesEde(String text) {
        try {
            byte[] key = new byte[24];
            byte[] src = desKey.getBytes("UTF-8");
            System.arraycopy(src, 0, key, 0, Math.min(src.length, key.length));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
