/*
 * Computes MD5 digests as 32-character lowercase hex, either of raw bytes or of a string's UTF-8
 * bytes.
 */
package com.dranemex.indoor.utils;

import java.security.MessageDigest;

/**
 * md5摘要，结果为小写十六进制
 */
public class MD5 {

	/**
	 * 字符串(UTF-8)的md5，用于请求的token
	 */
	public static String hexdigest(String str) {
		try {
			return getFileMd5(str.getBytes("UTF-8"));
		} catch (Exception e) {
			// Wrapped as unchecked so callers need no throws clause; the platform always provides
			// UTF-8 and MD5.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 字节内容的md5，用作图片文件名
	 */
	public static String getFileMd5(byte[] data) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// The same padding as in DesUtils: 0x100 adds a leading digit that substring(1) drops,
			// leaving two digits per byte.
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}
}
