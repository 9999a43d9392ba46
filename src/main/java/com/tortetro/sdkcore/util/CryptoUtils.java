/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns lower-case hex, and decrypts
 * such hex back to text. Each call builds its own Cipher, and any failure is rethrown as an
 * unchecked exception.
 */
package com.tortetro.sdkcore.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the text as lower-case hex.
 */
public final class CryptoUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String aesEncryptHex(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key is its UTF-8 bytes, which must be 16, 24 or 32 bytes long; any other length
			// makes init throw.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
			byte[] out = cipher.doFinal(plain.getBytes(UTF8));
			StringBuilder sb = new StringBuilder(out.length * 2);
			for (byte b : out) {
				// Writes two hex digits per byte, high half first. The masks drop sign extension,
				// so byte -1 gives "ff".
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException("AES encrypt failed", e);
		}
	}

	public static String aesDecryptHex(String hex, String key) {
		try {
			// Reads pairs of hex digits in order; for odd-length input the last digit is ignored.
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
			return new String(cipher.doFinal(in), UTF8);
		} catch (Exception e) {
			throw new IllegalArgumentException("AES decrypt failed", e);
		}
	}
}
