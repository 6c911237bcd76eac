package com.nd.analytics.internal.protocol;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESede {
    public String transformation = "DESede/CBC/PKCS7Padding";
    public KeySpec keySpec;
    public SecretKeyFactory keyFactory;
    public SecretKey secretKey;

    public DESede() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("DESede");
            secretKey = keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public DESede(byte[] key) {
        setKey(key);
    }

    public static IvParameterSpec createIv(byte[] iv) {
        byte[] newIv = new byte[8];
        System.arraycopy(iv, 0, newIv, 0, newIv.length);
        return new IvParameterSpec(newIv);
    }

    public byte[] encrypt(byte[] iv, byte[] unprotected) throws InvalidKeyException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivParam = createIv(iv);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, this.secretKey, ivParam);
        byte encryptedBytes[] = cipher.doFinal(unprotected);
        return encryptedBytes;
    }

    public byte[] decrypt(byte[] iv, byte[] protectedBytes, int index, int length)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivParam = createIv(iv);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, this.secretKey, ivParam);
        byte decryptedBytes[] = cipher.doFinal(protectedBytes, index, length);
        return decryptedBytes;
    }

    public final void setKey(byte[] key) {
        try {
            keyFactory = SecretKeyFactory.getInstance("DESede");
            byte[] realKey = padKey(key);
            this.keySpec = new DESedeKeySpec(realKey);
            this.secretKey = keyFactory.generateSecret(keySpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public final byte[] padKey(byte[] key) {
        int keyLen = key.length;
        byte[] newKey = key;
        if (keyLen < 24) {
            byte[] paddingChars = new byte[24 - keyLen];
            for (int i = 0; i < paddingChars.length; i++) {
                paddingChars[i] = (byte) '\u0000';
            }
            newKey = new byte[24];
            System.arraycopy(key, 0, newKey, 0, keyLen);
            System.arraycopy(paddingChars, 0, newKey, keyLen, paddingChars.length);
        }
        return newKey;
    }

}
