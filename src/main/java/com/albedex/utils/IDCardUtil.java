/*
 * Validates an identity number in a fixed order: length 15 or 18, digits, birth date, region
 * prefix and, for 18 characters, the check character. It returns "YES" or the first failing
 * reason, in Chinese.
 */
package com.albedex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * [Description]
 * 身份证号校验：15位或18位，出生日期有效，18位时校验末位
 */
public class IDCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** @return "YES" when valid, else the reason */
    public static String IDCardValidate(String id) {
        if (id == null || !(id.length() == 15 || id.length() == 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        // For 18 characters the check character is left out of body, so only the first 17 must be
        // digits.
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("\\d+")) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }
        // A 15-character number holds a two-digit year, so "19" is prefixed: digits 850101 become
        // 19850101.
        String birth = id.length() == 18 ? body.substring(6, 14) : "19" + body.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as 19850230 with a ParseException
        // instead of rolling them over.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
                return "身份证生日不在有效范围。";
            }
        } catch (ParseException e) {
            return "身份证生日无效。";
        }
        // body has already passed the digit check, so parseInt cannot throw here.
        int province = Integer.parseInt(body.substring(0, 2));
        if (province < 11 || province > 91) {
            return "身份证地区编码错误。";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            // The weighted sum of the 17 digits modulo 11 indexes CHECK_CODES; a remainder of 2
            // expects 'X'. Upper-casing lets a lowercase x pass.
            if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "YES";
    }
}
