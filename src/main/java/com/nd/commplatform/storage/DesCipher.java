/*
 * Wraps triple-DES (DESede) encryption in CBC mode around one SecretKey that encrypt and decrypt
 * both read. The no-argument constructor makes a random key with KeyGenerator. The string
 * constructor encodes its argument in UTF-8, pads it to 24 bytes and turns it into a key through
 * SecretKeyFactory. Each encrypt or decrypt call builds a fresh Cipher and takes the IV from the
 * first 8 bytes of the key's encoded form, so a round trip only works with the same key on both
 * sides.
 */
package com.nd.commplatform.storage;

import java.io.UnsupportedEncodingException;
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

/*
 * Key 24 bytes, padded with zeros.
 * 
 */
public class DesCipher {
	/**
	 * keySpec and keyFactory are set only by initKey; secretKey is the field that encrypt and
	 * decrypt use.
	 */
	public KeySpec keySpec;
	public SecretKeyFactory keyFactory;
	public SecretKey secretKey;

	/**
	 * Passed to Cipher.getInstance on every call; the installed provider must support this mode
	 * and padding, or getInstance throws.
	 */
	public String transformation = "DESede/CBC/PKCS7Padding";
	public String charsetName = "utf-8";

	/**
	 * If DESede is unavailable, the exception is printed and secretKey stays null.
	 */
	public DesCipher() {
		KeyGenerator generator = null;
		try {
			generator = KeyGenerator.getInstance("DESede");
			secretKey = generator.generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * keyBytes must hold at least 8 bytes or arraycopy throws; a 24-byte DESede key meets this.
	 */
	public static IvParameterSpec buildIv(byte[] keyBytes) {
		byte[] ivBytes = new byte[8];
		System.arraycopy(keyBytes, 0, ivBytes, 0, 8);
		return new IvParameterSpec(ivBytes);
	}
	
	// Encrypt
	public byte[] encrypt(byte[] srcData) throws BadPaddingException,
			IllegalBlockSizeException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchPaddingException,
			NoSuchAlgorithmException {

		byte[] encrypted = null;
		// The IV is recomputed from the key on each call instead of being stored, so encrypt and
		// decrypt agree without passing it between them.
		IvParameterSpec iv = buildIv(secretKey.getEncoded());
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		encrypted = cipher.doFinal(srcData);

		return encrypted;
	}

	// Decrypt
	public byte[] decrypt(byte[] srcData) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidAlgorithmParameterException,
			InvalidKeyException, BadPaddingException,
			IllegalBlockSizeException {
		byte[] decrypt = null;
		IvParameterSpec iv = buildIv(secretKey.getEncoded());
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		decrypt = cipher.doFinal(srcData);

		return decrypt;
	}

	/**
	 * Instance field initializers run before this body, so charsetName and transformation are
	 * already set when the key is built.
	 */
	public DesCipher(String keyRule) {
		try {
			initKey(keyRule.getBytes(charsetName));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any failure is printed and leaves the previous secretKey in place, which is null when called
	 * from the string constructor.
	 */
	public final void initKey(byte[] keyBytes) {
		try {
			keyFactory = SecretKeyFactory.getInstance("DESede");
			keySpec = new DESedeKeySpec(padTo24(keyBytes));
			secretKey = keyFactory.generateSecret(keySpec);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sources shorter than 24 bytes are copied into a new 24-byte array with zeros after them,
	 * e.g. 5 bytes become bytes 0 to 4 followed by 19 zeros. Longer or equal arrays are returned
	 * as they are, and DESedeKeySpec reads only their first 24 bytes.
	 */
	public final byte[] padTo24(byte[] source) {
		int len = source.length;
		if (source.length < 24) {
			byte target[] = new byte[24];
			byte b[] = new byte[24 - len];
			for (int i = 0; i < 24 - len; i++) {
				b[i] = 0;
			}
			System.arraycopy(source, 0, target, 0, len);
			System.arraycopy(b, 0, target, len, b.length);
			source = target;
		}
		return source;
	}
}
