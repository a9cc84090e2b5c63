/*
 * Round-trips a short text through the DES class with an 8-byte key and checks that the ciphertext
 * fills whole 8-byte blocks.
 */
package com.cytelor.abm.util;

import static org.junit.Assert.assertEquals;

import com.cytelor.abm.codec.DES;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DESTest {

	/** Config.encode/decode: all-zero key, whole 8-byte blocks, padding stripped on decrypt */
	@Test
	public void encryptPadsToBlocksAndDecryptRestoresText() {
		byte[] key = new byte[8];
		byte[] plain = "13800000000".getBytes(StandardCharsets.UTF_8);

		byte[] cipher = new DES().encrypt(key, plain);

		// Eleven bytes of plaintext pad up to two blocks, giving 16 bytes.
		assertEquals(16, cipher.length);
		assertEquals("13800000000", new String(new DES().decrypt(key, cipher), StandardCharsets.UTF_8));
	}
}
