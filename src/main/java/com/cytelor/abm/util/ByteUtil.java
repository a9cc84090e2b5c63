package com.cytelor.abm.util;

/**
 * 字节数组工具
 */
public class ByteUtil {

	/**
	 * 把 src 整个复制到 dest 的 destPos 处
	 *
	 * @return 复制的字节数
	 */
	public static int copyArray(byte[] dest, int destPos, byte[] src) {
		System.arraycopy(src, 0, dest, destPos, src.length);
		return src.length;
	}

	/**
	 * 把 src 从 srcPos 起的 length 个字节复制到 dest 的 destPos 处（注意目标在前）
	 */
	public static void copyArray(byte[] dest, int destPos, byte[] src, int srcPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	/**
	 * 连接两个数组
	 */
	public static byte[] add(byte[] a, byte[] b) {
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
