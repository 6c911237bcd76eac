/*
 * Constructing the class asks the standard KeyGenerator for a DESede (Triple DES) secret key; if
 * the algorithm is unavailable, only a stack trace is printed.
 */
package com.nd.secret.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class DESede {

	public DESede() {

		// 生成密钥
		try {
			KeyGenerator key_gen = KeyGenerator.getInstance("DESede");
			SecretKey sec_key = key_gen.generateKey();

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}

	}

}
