/*
 * Converts shorts, ints and longs to and from big-endian byte arrays, turns strings into UTF-8
 * bytes and back, and turns byte arrays into lowercase hex text and back. Each method is static
 * and independent; they share only the UTF-8 charset and the hex digit table. Readers take an
 * offset and read a fixed width of 2, 4 or 8 bytes, so callers must make sure that many bytes
 * follow the offset.
 */
package com.cytelor.abm.util;

import java.nio.charset.Charset;

/**
 * 基本类型与字节数组的转换（大端字节序，字符串为UTF-8）
 */
public class ByteConvert {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static byte[] shortToByteArray(short s) {
		// High byte first: (short) 0x1234 gives {0x12, 0x34}; each cast keeps only the low 8 bits
		// of its shift.
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	public static byte[] intToByteArray(int i) {
		return new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
	}

	public static byte[] longToByteArray(long l) {
		byte[] b = new byte[8];
		// Fills from the last index backward and shifts 8 bits off each time, so the most
		// significant byte lands at index 0.
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) l;
			l >>= 8;
		}
		return b;
	}

	public static short byteArrayToShort(byte[] b) {
		return byteArrayToShort(b, 0);
	}

	public static short byteArrayToShort(byte[] b, int offset) {
		// Masking with 0xFF stops sign extension; without it, byte 0xFF would become -1 and fill
		// the high bits with ones.
		return (short) (((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF));
	}

	public static int byteArrayToInt(byte[] b) {
		return byteArrayToInt(b, 0);
	}

	public static int byteArrayToInt(byte[] b, int offset) {
		return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8)
				| (b[offset + 3] & 0xFF);
	}

	public static long byteArrayToLong(byte[] b, int offset) {
		long l = 0;
		for (int i = 0; i < 8; i++) {
			l = (l << 8) | (b[offset + i] & 0xFF);
		}
		return l;
	}

	/**
	 * 字符串的UTF-8字节，不带长度；null 返回空数组
	 */
	public static byte[] stringToByteArray(String str) {
		if (str == null) {
			return new byte[0];
		}
		return str.getBytes(UTF8);
	}

	public static String fromByte(byte[] b, int offset, int length) {
		return new String(b, offset, length, UTF8);
	}

	public static byte[] copyArray(byte[] src, int offset, int length) {
		byte[] dest = new byte[length];
		System.arraycopy(src, offset, dest, 0, length);
		return dest;
	}

	public static String byteArrayToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte v : b) {
			// Splits each byte into its high and low nibble. The mask after >>4 removes the sign
			// bits, so byte -1 gives "ff".
			sb.append(HEX[(v >> 4) & 0x0F]).append(HEX[v & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串转字节数组，格式不对时返回 null
	 */
	public static byte[] hexStringToByteArray(String hex) {
		// An odd length can't pair into whole bytes, so it fails at once. An empty string passes
		// this check and yields an empty array.
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// Character.digit returns -1 for a non-hex character, and the check below turns that
			// into a null result. Upper and lower case digits are both accepted.
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			b[i] = (byte) ((hi << 4) | lo);
		}
		return b;
	}
}
