package com.tortetro.sdkcore.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>通用MD5加密
 */
public final class Md5Util {
	private Md5Util() {
	}

	/**
	 * Uppercase 32-character hex of the MD5 of s's default-charset bytes. Returns "" if MD5 is
	 * unavailable. Non-ASCII input can hash differently on platforms with another default charset.
	 */
	public static String encrypt(String s) {
		String ret = "";
		try {
			java.security.MessageDigest alga = java.security.MessageDigest.getInstance("MD5");
			alga.update(s.getBytes(Charset.defaultCharset()));
			ret = new String(toHex(alga.digest(), false));
		} catch (NoSuchAlgorithmException ignored) {
		}
		return ret;
	}

	/**
	 * Lowercase hex, unlike encrypt. Returns null on any failure, including a missing file.
	 */
	public static String md5File(File file) {
		InputStream fis = null;
		String ret = null;
		try {
			fis = new FileInputStream(file);
			final byte[] buf = new byte[1024];
			final MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			int numRead = 0;
			while ((numRead = fis.read(buf)) > 0) {
				messagedigest.update(buf, 0, numRead);
			}
			ret = new String(toHex(messagedigest.digest(), true));
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return ret;

	}

	/**
	 * The table where the hex characters are listed.
	 */
	private static final char[] HEX_LOWER = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	private static final char[] HEX_UPPER = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' }; 

	/**
	 * Passed an array of bytes and returns the hex digits of the value.
	 * For each byte, two hex digits are added to the output.
	 * 
	 * @param data
	 *            The data to be converted to hex.
	 * @return A buffer containing the hex encoded byte array.
	 */
	private static char[] toHex(final byte[] data, boolean lower) {
		char[] HEX;
		if (lower)
			HEX = HEX_LOWER;
		else
			HEX = HEX_UPPER;
		final char[] output = new char[data.length << 1];
		for (int i = 0, count = 0; i < data.length; i++) {
			// The high nibble comes first, then the low one, e.g. byte 0x3C gives "3C". Masking
			// avoids sign extension for negative bytes.
			output[count++] = HEX[(0xF0 & data[i]) >>> 4];
			output[count++] = HEX[0x0F & data[i]];
		}
		return output;
	}
}
