/*
 * Account checks; isEmail hands the text to CommonUtil's email validation.
 */
package com.tortetro.sdkcore.util;

import com.albedex.utils.CommonUtil;

public final class AccountUtils {

	public static boolean isEmail(String account) {
		return CommonUtil.isValidEmail(account);
	}
}
