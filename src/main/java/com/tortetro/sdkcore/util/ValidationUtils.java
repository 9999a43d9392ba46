package com.tortetro.sdkcore.util;

import com.albedex.utils.CommonUtil;

public final class ValidationUtils {

	public static boolean isEmailFormat(String email) {
		return CommonUtil.isValidEmail(email);
	}

	public static boolean isValidMobile(String mobile) {
		return CommonUtil.isValidMobile(mobile);
	}
}
