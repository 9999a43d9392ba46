/*
 * Validates account names and passwords, returning an empty string on success or, at the first
 * failed check, a JSON string with errorcode and errormsg built by getHttpError. Checks run in a
 * fixed order, so that order decides which code a caller sees. The three-argument invalidPwd
 * compares the old and new passwords, then delegates to the two-argument version for the new one.
 * Messages come from ResUtil under a key named after each code.
 */
package com.albedex.utils;

import com.snailbilling.utils.ResUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCheck
{
    /**
     * username判断
     * @param accountString email 或 mobile 或 username
     * @return 如果有错误就返回错误代码，没有错误返回空串
     */
    public static String invalidAccount(String accountString)
    {
        // A null or out-of-range name fails here with -10103, e.g. "abc"; the minimum of 6 also
        // keeps the substring(0, 5) calls below within bounds.
        if (accountString != null && accountString.length() >= 6 && accountString.length() <= 25)
        {
            // Only letters, digits and underscore pass; any other character, such as '@' or '.',
            // leads to -10101.
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]+$");
            Matcher matcher = pattern.matcher(accountString);
            if (matcher.matches() && !CommonUtil.isValidEmail(accountString))
            {
                pattern = Pattern.compile("^[^a-zA-Z]$");
                matcher = pattern.matcher(accountString.substring(0, 1));
                // A non-letter first character gives -10102: "1abcdef" fails, while "a1bcdef"
                // moves on to the prefix checks.
                if (matcher.matches())//非字母开头
                {
                    return getHttpError("-10102", ResUtil.getString("error_10102"));
                }
                // Each prefix pattern is matched against a fixed-length head of the name, so its
                // trailing star must still cover exactly one character; here the first five
                // characters must spell this prefix in any case, e.g. "WoNiUx" gives -10104.
                pattern = Pattern.compile("^[Ww][Oo][Nn][Ii][Uu]*$");//woniu
                matcher = pattern.matcher(accountString.substring(0, 5));
                if (matcher.matches())
                {
                    return getHttpError("-10104", ResUtil.getString("error_10104"));
                }
                pattern = Pattern.compile("^[Ss][Nn][Aa][Ii][Ll]*$");//snail
                matcher = pattern.matcher(accountString.substring(0, 5));
                if (matcher.matches())
                {
                    return getHttpError("-10105", ResUtil.getString("error_10105"));
                }
                pattern = Pattern.compile("^[Ww][Nn]*$");//wn
                matcher = pattern.matcher(accountString.substring(0, 2));
                if (matcher.matches())
                {
                    return getHttpError("-10109", ResUtil.getString("error_10109"));
                }
                // Example: "GMaster1" gives -10106, while "Gamer01" passes this step.
                pattern = Pattern.compile("^[Gg][Mm]*$");//gm
                matcher = pattern.matcher(accountString.substring(0, 2));
                if (matcher.matches())
                {
                    return getHttpError("-10106", ResUtil.getString("error_10106"));
                }
                pattern = Pattern.compile("^[Dd][Yy][Xx][Nn]*$");//dyxn
                matcher = pattern.matcher(accountString.substring(0, 4));
                if (matcher.matches())
                {
                    return getHttpError("-10108", ResUtil.getString("error_10108"));
                }
                pattern = Pattern.compile("^[Dd][1][Xx][Nn]*$");//d1xn
                matcher = pattern.matcher(accountString.substring(0, 4));
                if (matcher.matches())
                {
                    return getHttpError("-10111", ResUtil.getString("error_10111"));
                }
                pattern = Pattern.compile("^[Dd][Ii][Xx][Nn]*$");//dixn
                matcher = pattern.matcher(accountString.substring(0, 4));
                if (matcher.matches())
                {
                    return getHttpError("-10110", ResUtil.getString("error_10110"));
                }
                pattern = Pattern.compile("^[Dd][Ll][Xx][Nn]*$");//dlxn
                matcher = pattern.matcher(accountString.substring(0, 4));
                if (matcher.matches())
                {
                    return getHttpError("-10107", ResUtil.getString("error_10107"));
                }
            }
            else
            {
                return getHttpError("-10101", ResUtil.getString("error_10101"));
            }
        }
        else
        {
            return getHttpError("-10103", ResUtil.getString("error_10103"));
        }

        return "";
    }

    /**
     * password判断
     * @param pwdString password
     * @return 如果有错误就返回错误代码，没有错误返回空串
     */
    public static String invalidPwd(String accountString, String pwdString)
    {
        // pwdString and, below, accountString are dereferenced directly, so both must be non-null;
        // a length outside 6..20 is reported before the character check.
        if (pwdString.length() < 6 || pwdString.length() > 20) //密码长度应为6~20
        {
            return getHttpError("-10202", ResUtil.getString("error_10202"));// 密码长度应为6~20位
        }

        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");// 密码只能由字母和数字组成
        Matcher matcher = pattern.matcher(pwdString);
        if (!matcher.matches())
        {
            return getHttpError("-10201", ResUtil.getString("error_10201"));//亲,密码只能由字母和数字组成
        }

        // The remaining checks are ordered: a run stepping by +1 or -1 per character, then
        // equality with the account ignoring case, then a single repeated character. Example:
        // "123456" fails as a run with -10204, and "aaaaaa" is not a run, so it fails later with
        // -10203.
        if (CommonUtil.isAscOrDesc(pwdString, 1) || CommonUtil.isAscOrDesc(pwdString, -1))// 密码不能是连续数字或字母
        {
            return getHttpError("-10204", ResUtil.getString("error_10204"));//密码不能是连续数字或字母
        }
        else if (accountString.equalsIgnoreCase(pwdString))// 密码不能与账号相同
        {
            return getHttpError("-10205", ResUtil.getString("error_10205"));// 密码不能与账号相同
        }
        else if (CommonUtil.isSame(pwdString)) // 密码不能是单一数字或字母
        {
            return getHttpError("-10203", ResUtil.getString("error_10203"));//密码不能是单一数字或字母
        }
        return "";
    }

    /**
     * @param accountString
     * @param oldPwdString  old password
     * @param newPwdString  new password
     * @return 如果有错误就返回错误代码，没有错误返回空串
     */
    public static String invalidPwd(String accountString, String oldPwdString, String newPwdString)
    {
        // The comparison ignores case, so "Abc123x" and "abc123X" count as the same password and
        // give -10206 before the new one is checked at all.
        if (oldPwdString.equalsIgnoreCase(newPwdString))
        {
            return getHttpError("-10206", ResUtil.getString("error_10206"));//密码不能与原密码相同
        }
        else if (!invalidPwd(accountString, newPwdString).equals(""))
        {
            return invalidPwd(accountString, newPwdString);
        }
        return "";
    }

    protected static String getHttpError(String code, String errorMsg)
    {
        JSONObject errorJsonObject = null;
        String str = "";
        try
        {
            errorJsonObject = new JSONObject();
            errorJsonObject.put("errorcode", code);
            errorJsonObject.put("errormsg", errorMsg);
            str = errorJsonObject.toString();
        }
        catch (JSONException e)
        {
            // On JSONException str stays empty, the value callers read as no error.
            e.printStackTrace();
        }
        return str;
    }

}
