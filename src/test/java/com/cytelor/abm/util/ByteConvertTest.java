/*
 * Checks ByteConvert's big-endian, signed integer conversions, its UTF-8 string conversion and its
 * hex conversion, including null and odd-length input.
 */
package com.cytelor.abm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ByteConvertTest {

	@Test
	public void integersAreBigEndianAndSigned() {
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, ByteConvert.intToByteArray(0x01020304));
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xFE }, ByteConvert.shortToByteArray((short) -2));
		// 0x100000002 splits into a high int of 1 and a low int of 2.
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 0, 0, 0, 2 }, ByteConvert.longToByteArray(0x100000002L));

		byte[] b = { 9, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE, 0, 0, 0, 0 };
		// Reading starts at offset 1, past the leading 9; FF FF FF FE is -2 in two's complement.
		assertEquals(-2, ByteConvert.byteArrayToInt(b, 1));
		// Only the first two bytes at the offset are read; FF FF gives -1.
		assertEquals(-1, ByteConvert.byteArrayToShort(b, 1));
		// Eight bytes from offset 1: FF FF FF FE followed by four zeros.
		assertEquals(0xFFFFFFFE00000000L, ByteConvert.byteArrayToLong(b, 1));
	}

	@Test
	public void stringsAreUtf8WithoutLengthAndNullIsEmpty() {
		byte[] b = ByteConvert.stringToByteArray("中a");
		// "中" takes three UTF-8 bytes, so 'a' lands at index 3, and no length prefix is written.
		assertArrayEquals(new byte[] { (byte) 0xE4, (byte) 0xB8, (byte) 0xAD, 'a' }, b);
		assertEquals("a", ByteConvert.fromByte(b, 3, 1));
		assertEquals(0, ByteConvert.stringToByteArray(null).length);
	}

	@Test
	public void hexRoundTripAndBadHexIsNull() {
		String hex = ByteConvert.byteArrayToHexString(new byte[] { 0x0F, (byte) 0xA0 });
		// Output is lowercase, while the next line shows that input in uppercase is accepted.
		assertEquals("0fa0", hex);
		assertArrayEquals(new byte[] { 0x0F, (byte) 0xA0 }, ByteConvert.hexStringToByteArray("0FA0"));
		// An odd number of hex digits cannot form whole bytes, so the result is null.
		assertNull(ByteConvert.hexStringToByteArray("0fa"));
	}
}
