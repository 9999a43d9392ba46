/*
 * Two string encoders used when building requests: MD5 hashing to 32 uppercase hex characters, and
 * Base64 of a text's bytes in a chosen charset.
 */
package com.albedex.session.base;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * [Description]
 * MD5（大写十六进制）与按字符集编码
 */
public class BillingEncode {

    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and %02X gives two digits per byte, so a 16-byte digest yields
                // exactly 32 characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the text's bytes in the given charset. */
    public static String enCode(String text, String charsetName) {
        try {
            return Base64.encodeToString(text.getBytes(charsetName), Base64.NO_WRAP);
        } catch (Exception e) {
            return text;
        }
    }
}
