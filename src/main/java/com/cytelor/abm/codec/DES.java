/*
 * Encrypts or decrypts whole byte arrays with DES in ECB mode and PKCS5 padding. Both directions
 * share one helper that builds a new key and cipher on each call, so an instance keeps no state
 * between calls.
 */
package com.cytelor.abm.codec;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（ECB模式，PKCS5填充）
 */
public class DES {
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public byte[] encrypt(byte[] key, byte[] data) {
		return doFinal(Cipher.ENCRYPT_MODE, key, data);
	}

	public byte[] decrypt(byte[] key, byte[] data) {
		return doFinal(Cipher.DECRYPT_MODE, key, data);
	}

	private byte[] doFinal(int mode, byte[] key, byte[] data) {
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// DESKeySpec reads the first 8 bytes of key and rejects shorter keys; that failure,
			// like bad padding on decrypt, is a GeneralSecurityException.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(key)));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// Checked crypto failures become an unchecked IllegalArgumentException, so callers
			// need no throws clause.
			throw new IllegalArgumentException(e);
		}
	}
}
