/*
 * Encrypts text with a string key through javax.crypto and returns the ciphertext as uppercase
 * hexadecimal. encrypt converts both content and key to UTF-8 bytes and builds a SecretKeySpec and
 * a Cipher from the same algorithm name. It then runs a single doFinal and hex-encodes the result.
 * Any exception along the way is logged, and the method returns null.
 */
package com.tortetro.mobilesdk.upload;

import com.tortetro.sdkcore.util.Logger;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class UploadEncrypt {

    public static String encrypt(String content, String key, String algorithmName) {
        String result = null;
        try {
            byte[] byteContent = toUtf8Bytes(content);
            byte[] byteKey = toUtf8Bytes(key);
            // A null key from toUtf8Bytes makes SecretKeySpec throw IllegalArgumentException,
            // which the catch below turns into a null result. For AES the key must be 16, 24 or 32
            // bytes, or init fails and is handled the same way.
            SecretKeySpec secretKeySpec = new SecretKeySpec(byteKey, algorithmName);
            Cipher cipher = Cipher.getInstance(algorithmName);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byteContent = cipher.doFinal(byteContent);

            result = toHexString(byteContent);

        } catch (Exception e) {
            Logger.e("UpLoadEncrypt",
                    "encrypt data:" + content + " name:" + algorithmName, e);
        }

        return result;
    }

    /**
     * Same steps as encrypt, but on raw bytes, and exceptions propagate to the caller instead of
     * being logged.
     */
    private static byte[] encryptBytes(byte[] contentBytes, byte[] key, String algorithmName)
            throws Exception {

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, algorithmName);
        Cipher cipher = Cipher.getInstance(algorithmName);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        contentBytes = cipher.doFinal(contentBytes);

        return contentBytes;
    }

    private static String toHexString(byte[] data) {
        // Returns null rather than an empty string for null or empty input, so an empty ciphertext
        // also makes encrypt return null.
        if (data == null || data.length <= 0) {
            return null;
        }
        final int len = data.length;
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so -1 becomes 255 and prints
            // as FF; single digits get a leading zero, so 10 prints as 0A.
            int v = data[i] & 0xFF;
            String item = Integer.toHexString(v);

            if (item.length() == 1) {
                builder.append("0" + item);

            } else {
                builder.append(item);
            }
        }

        return builder.toString().toUpperCase();
    }

    private static byte[] toUtf8Bytes(final String data) {
        // Stays null for null input, or if UTF-8 were unsupported, leaving the caller to fail on
        // the null.
        byte[] result = null;

        if (data != null) {
            try {
                result = data.getBytes("UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
