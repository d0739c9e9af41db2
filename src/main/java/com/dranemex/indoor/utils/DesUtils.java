/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding under one built-in key,
 * turning ciphertext into lowercase hex and back. The constructor prepares both ciphers once, so
 * one instance serves many calls, and decrypt expects exactly the hex that encrypt produced.
 */
package com.dranemex.indoor.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密/解密（固定密钥），密文为小写十六进制。用于保存的登录名和密码。
 */
public class DesUtils {

	/** 8字节密钥 */
	private static final String KEY = "dranemex";

	private Cipher encryptCipher;
	private Cipher decryptCipher;

	public DesUtils() throws Exception {
		SecretKeySpec key = new SecretKeySpec(KEY.getBytes("UTF-8"), "DES");
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	public String encrypt(String str) throws Exception {
		byte[] data = encryptCipher.doFinal(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// OR with 0x100 forces a third hex digit so substring(1) always keeps two, e.g. byte
			// 0x0a gives "10a" and then "0a".
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}

	public String decrypt(String str) throws Exception {
		// Two hex characters per byte, so an odd trailing character is dropped; non-hex text
		// throws NumberFormatException.
		byte[] data = new byte[str.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(decryptCipher.doFinal(data), "UTF-8");
	}
}
