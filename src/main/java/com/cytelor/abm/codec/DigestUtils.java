/*
 * Delegates to Apache Commons Codec for a 32-character lowercase hex MD5 of a string or of a
 * stream read to its end.
 */
package com.cytelor.abm.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * MD5摘要（十六进制小写）
 */
public class DigestUtils {

	public static String md5Hex(String data) {
		return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
	}

	public static String md5Hex(InputStream data) throws IOException {
		return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
	}
}
